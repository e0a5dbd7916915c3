/**
 * Extends ScriptScene with package-visible counters, a limit defaulting to 5, byte and int arrays,
 * two int tables and two strings, and no methods.
 */
public class GameData extends ScriptScene
{
	int charCount;
	int newCount;
	int count;
	
	int caseCount;
	int voidCount;
	int nullCount;
	int doCount;
	int forCount;
	int elseCount;
	int limit=5;
	
	byte[] intArray;
	byte[] byteArray;
	int[] longArray;
	int[][] table;
	int[][] gotoTable;
	
	String tryText=null;
	String ifText=null;

}
