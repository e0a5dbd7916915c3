/**
 * One scene of a chapter script, as loadData reads it and drawScene draws it.
 */
public class SceneData
{
	int sceneId;
	// Frame slots, each a type byte (1 = drawn) and seven ints.
	int frameCount;
	int[][] frameData;
	int textX;
	int textY;
	int textByteCount;
	byte[] textBytes;
	String textString;
	int choiceX;
	int choiceY;
	int choiceByteCount;
	byte[] choiceBytes;
	String choiceString;
	int choiceCount;
	int[][] choiceRows;
	int extraCount;
	int[] extras;
}
