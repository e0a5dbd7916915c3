/*
 * Plays a scripted scene sequence on a MIDP canvas. loadData reads a binary script of scenes.
 * drawChoices is called once per frame: it draws the current scene through drawScene, then acts on
 * the key stored in pendingKey, and its return value tells the caller to stay (-1) or leave the
 * sequence. drawScene lays out the scene's image frames, its caption, either a three-button menu
 * or a scrolling choice list, and paged story text, then hands any animation to drawSprite. State
 * that spans frames (scene index, selections, animation step, shake offset and cached images)
 * lives in fields and is cleared on transitions so each scene loads its own resources.
 */
import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Holds one loaded script and all per-frame display state; a level change or exit nulls scenes, so
 * loadData must run again before drawing resumes, and both drawing methods return at once while
 * scenes is null.
 */
public class ScriptScene {
	/**
	 * Scenes in file order; sceneIdx indexes this array, which is not the same as the sceneId each
	 * scene carries.
	 */
	SceneData[] scenes;
	/**
	 * One cached image per frame slot, sized by the frame count of the scene drawn first and
	 * reused across jumps; releaseChangedFrames nulls only the slots whose image id changes.
	 */
	Image[] frameImages;
	Image spriteImg[];
	/**
	 * Loaded lazily for the three-button game menu and dropped when a button is confirmed.
	 */
	Image gameMenuImg;	
	/**
	 * backgroundImg and effectImg are shared by every animation in drawSprite, each of which loads
	 * them only while null, so they must be cleared whenever an animation stops or the next
	 * animation reuses the previous images.
	 */
	Image backgroundImg;
	Image effectImg; 
	Image topEffectImg;
	
	// index of the first character that did not fit when the story text was last drawn, 0 if all fitted
	int textOverflowIdx = 0;
	/**
	 * Offset where the current page of story text starts, set when the text is paged.
	 */
	int textIdx = 0;
	
	
	/**
	 * Id of the scene being shown; drawScene receives it as sceneId for the game-menu check, and
	 * after a level change it holds the id to start the next level at.
	 */
	int nextSceneId = 1;
	/**
	 * Array index of the shown scene, found from an id by findSceneIdx.
	 */
	int sceneIdx = 0;
	/**
	 * Key code waiting to be handled; drawChoices acts on it once and resets it to 0.
	 */
	int pendingKey = 0;
	int itemScene;
	/**
	 * Set from a choice row's first argument when the script leaves for another level.
	 */
	int chapter = 0;	
	/**
	 * -1 while no game menu is shown, otherwise the highlighted button 0..2.
	 */
	int selectGameMenuIdx = -1;
	/**
	 * -1 while no choice list is shown, otherwise the highlighted line; it also decides whether
	 * choiceString is drawn as a list or as paged story text.
	 */
	int selectChoiceIdx = -1;
	/**
	 * -1 when no animation runs; drawSprite starts it at 0 and each animation advances it on its
	 * own schedule.
	 */
	int animStep = -1;
	
	/**
	 * Added to every position drawScene draws, so the shake animation moves the whole scene.
	 */
	int shakeOffsetX = 0;
	int shakeOffsetY = 0;
	/**
	 * Pairs of ints read at the start of the script file.
	 */
	int sceneJump[][] = null;
	
	/**
	 * Story text still to be paged; null until drawScene copies the scene's choiceString into it.
	 */
	String storyText = null;
	/**
	 * Choice lines split from choiceString, built on the first frame the list is shown.
	 */
	String[] choiceMenuStr;
	static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
	/**
	 * Line spacing of the choice list, taken from defaultFont.
	 */
	static int lineHeight = defaultFont.getHeight();
	static final int COLOR_TEXT_BLACK = 0x000000;
	static final int COLOR_WHITE      = 0xFFFFFF;
	static final int COLOR_HIGHLIGHT  = 0xFA1A1A;
	/**
	 * textW by textH is the story text box and the clipped area of the choice list.
	 */
	static final int textW = 160;
	static final int textH = 40;
	
	/**
	 * Screen size used by the full-screen fills in drawSprite.
	 */
	private static final int SCREEN_WIDTH = 176;
	private static final int SCREEN_HEIGHT = 208;
	
	    static final String[] storyLines = {
	    	"[故事背景]",
	    	"《伤城》的故事发生",
	    	"在一个伤心之城，深",
	    	"藏不露的总督察刘正",
	    	"熙，智勇兼备却又嗜",
	    	"酒成性的私家侦探丘",
	    	"建邦，二人亦师亦友",
	    	"，为生死之交。游戏",
	    	"以一宗残酷的灭门惨",
	    	"案开始，带出各人的",
	    	"过去，逐步揭示出案",
	    	"中所隐藏的事实真相",
	    	"……",
	    	"[操作说明]",
	    	"游戏中：",
	    	"暂停-左软键",
	    	"确定-OK键或5键",
	    	"剧情继续-下方向键",
	    	"或8键"

	        };
	    static final String[] optionLines = {
	    	"[关于我们]",
	    	"示例工作室",
	    	"www.studio.example",
	    	"邮箱：",
	    	"cs@studio.example",
	    	"客服电话：",
	    	"000-00000000",
	    	"制作人：张三",
	    	"策划：李四，王五",
	    	"程序：张三，赵六",
	    	"美术：孙七，周八",
	    	"音乐：吴九",
	    	"[特别鸣谢]",
	    	"示例影业",
	    	"TOYOTA",
	    	"MOTOROLA",
	    	"HEINEKEN",
	    	"ARMANI",
	    	"应用名称：伤城",
	    	"版本：1.0.0"

	        };
	
	/**
	 * Soft and navigation keys use negative codes compared with pendingKey; digit keys use their
	 * character codes, so 5, 6, 4, 8 and 2 act like fire, right, left, down and up.
	 */
	private static final int KEY_RETURN = -6;
	private static final int KEY_CLEAR = -7;
	private static final int KEY_FIRE = -5;
	private static final int KEY_UP = -1;
	private static final int KEY_DOWN = -2;
	private static final int KEY_LEFT = -3;
	private static final int KEY_RIGHT = -4;
	private static final int KEY_NUM0 = '0';
    private static final int KEY_NUM1 = '1';
    private static final int KEY_NUM2 = '2';
    private static final int KEY_NUM3 = '3';
    private static final int KEY_NUM4 = '4';
    private static final int KEY_NUM5 = '5';
    private static final int KEY_NUM6 = '6';
    private static final int KEY_NUM7 = '7';
    private static final int KEY_NUM8 = '8';
    private static final int KEY_NUM9 = '9';
    private static final int KEY_STAR = '*';
    private static final int KEY_PLUS = '+';

	static final int actionNone		= 0;
	static final int actionMove	 	= 1;
	static final int actionTalk		= 2;
	static final int actionExamine	= 3;
	static final int actionUse		= 4;
	static final int actionTake		= 5;
	static final int actionOpen		= 6;
	static final int actionLook		= 7;
	static final int actionWait		= 8;	
	
	static final int typeString	 	= 0;
	static final int typeImage		= 1;
	static final int typeSound		= 2;
	static final int typeRegion		= 3;
	static final int typeFrame		= 4;
	static final int typeEvent		= 5;
	static final int typeScript	 	= 6;
	static final int typeMenu	 	= 7;
	static final int typeItem		= 8;
	static final int typeChoice		= 9;
	static final int typeNone	 	= 10;
	static final int typeEnd 		= 11;

	static final String[] characters = 
	{"丘建邦", "刘正熙", "细凤", "金淑珍", "崔水光", "金元胜", "文叔", "黎新华", "老和尚", "小和尚", "医生", "肥部长" };
	
	
	/**
	 * Image names indexed by a frame's image id; drawScene loads /img/<name>.png, and ids 51 to 57
	 * are never loaded because they select animations.
	 */
	static final String[] images = 
	{"scene0", "scene1", "scene2", "scene3", "scene4", "scene5", "scene6", "scene7", "scene9", "dlg", "role0", "role2",
		"scene11", "role7", "role1" , "role4", "role5", "role9", "role3", "face0", "scene12", "role6", "scene13", "role8", "scene8", 
		"propfrm", "scene14", "role10", "scene15", "role12", "role11", 
		"pic0", "pic1", "gameover", "prop0", "prop1", "prop2", "pic2", "pic3", "pic4", "pic5", "pic6", "scene10", 
		"face6", "face3", "face0", "face1", "face4", "face5", "face2", "final", 
		"", "", "", "", "", "", "",
		"pingpong", "scene16", "face7", "scene17", 
		"scene18"
	};
	static final int faceNormal = 0;
	static final int faceHappy = 1;
	static final int faceSad = 2;
	static final int faceAngry = 3;
	static final int faceScared = 4;
	static final int playerStartX = 6;
	static final int playerStartY = 198;
	static final int playerSpeed = 4;
	static final int viewOffsetX = 70;
	static final int groundY = 198;
	static final int npcSpeed = 2;
	static final int exitX = 6;
	static final int exitY = 198;
	static final int direction_left		= 0;
	static final int direction_right		= 1;
	static final int direction_up		= 2;
	static final int direction_down 		= 3;
	static final int direction_stop		= 4;
	static final int headingDown = 0;
	static final int headingUp = 1;
	static final int headingLeft = 2;
	static final int headingRight = 3;
	static final int[][] carParts = {
		{0, 2, 12, 17, 0, 0}, {12, 0, 15, 19, -2, -2}, {27, 0, 15, 19, -2, -2},
		{0, 21, 12, 18, 0, 0}, {12, 19, 15, 20, -2, -2}, {27, 19, 15, 20, -2, -2}, {64, 0, 19, 10, 0, 0},
		{63, 10, 21, 13, -2, -2}, {63, 23, 21, 13, -2, -2}, {42, 0, 19, 10, 0, 0}, {42, 10, 21, 13, -2, -2},
		{42, 23, 21, 13, -2, -2}, {0, 39, 12, 19, 0, 0}, {12, 39, 15, 22, -2, -2}, {27, 39, 15, 22, -2, -2},
		{0, 64, 12, 19, 0, 0}, {12, 60, 15, 22, -2, -2}, {27, 61, 15, 22, -2, -2}, {64, 36, 19, 10, 0, 0},
		{64, 46, 22, 13, -2, -2}, {64, 59, 22, 13, -2, -2}, {42, 36, 19, 10, 0, 0}, {42, 46, 22, 13, -2, -2},
		{42, 59, 22, 13, -2, -2}
	};
	static final int carFrames[][][][] ={
		{ { {0},{0,1},{0,2} }, { {3},{3,4},{3,5} }, { {6},{6,7},{6,8} }, { {9},{9,10},{9,11} } },
    	{ { {12},{12,13},{12,14} }, { {15},{15,16},{15,17} }, { {18},{18,19},{18,20} }, { {21},{21,22},{21,23} } }
    };
	static final int hotspotTable[][] =
    {
        {100, 190, -10, 0, 20, 20,1}, 
        {145, 120,-10, 0, 20, 20,2},
        {312, 116,-10 ,0, 20, 20,3},
        {76,  132,-10, 0, 20, 20,4},
        {317, 47, -10, 0, 20, 20,5},
        {255, 187,-10, 0, 20, 20,6}
    };
	static final int barRects[][] =
    {
        { 82, 52,196, 52,0}, {196, 52,338, 52,0},
        { 82, 52, 82,132,1}, {196, 52,196,132,1},
        {338, 52,338,198,1},
        {82,132,138,132,0}, {138,132,196,132,0}, {138,132,138,198,1},
        { 6,198,138,198,0}, {138,198,338,198,0},
    };
	static final int carPath[][] =
    {
    	{ 6,198,138,198,3}, {138,198,138,132,0},
    	{138,132, 82,132,2}, { 82,132, 82,52,0},
        { 82, 52,196, 52,3}, {196, 52,338, 52,3}, {338, 52,338,198,1}, {338,198,-20,198,2},
    };

    static final int regionTable[][] =
    {
        {5, 195, 131, 10},
        {135, 188, 213, 17},
        {135, 134, 8, 55},
        {89, 130, 54, 5},
        {142, 121, 64, 14},
        {75, 57, 15, 78},
        {194, 57, 13, 65},
        {75, 50, 273, 9},
        {332, 57, 16, 133},
        {305, 118, 31, 10}
    };
	static final int pointTable[][] =
    {
        {6,198},
        {100, 198},
        {144, 125},
        {312, 120},
        {76,  130},
        {316, 52 },
        {256, 192}
    };

	static final int itemAurora		= 0;
	static final int itemPearl		= 1;
	static final int itemKnife		= 2;
	static final int itemWine		= 3;
	static final int itemCamera		= 4;
	static final int itemExhibit	= 5;
	static final int itemStaff		= 6;
	static final int itemPhone		= 7;
	static final int itemNote		= 8;
	static final int itemTable		= 9;
	static final int itemTown		= 10;
	static final int itemNewHair	= 11;
	static final int itemPig		= 12;
	static final int itemPort		= 13;
	static final int[][] propRegions = {
		{ 0,124,41,39}, { 0,89,41,33}, {47,76,37,43}, { 0,37,37,36}, { 0, 0,42,36}, 
		{88,77,34,39}, { 0,75,39,13}, {46, 0,41,38}, {42,121,28,42}, {124,36,41,41}, 
		{ 0, 0, 0, 0}, {128,146,15,17}, {129,128,4,9}, {139,132,11,4}
	};
	static final int[][] gridItemRegions = {
		{90,1,15,14}, {114,22,15,9}, {115,9,10,11}, {135,22,13,13}, {110,2,22,6}, 
		 {134,1,13,9}, {149,14,15,6}, {148,0,15,13}, {93,19,7,12}, { 151,22,12,12}, 
		 { 0, 0, 0,0}, {128,146,15,17}, {129,128,4,9}, {139,132,11,4}
	};
	static final int[][]  sceneInfo =
	{	
		{4,    0,    2,    24,   0,    0  },
		{-1,   700,  0,	  54,   0,    425},
		{2,    0,    0,    167,  0,    0  },
		{24,   0,	 0,	  180,  0,    0  },
		{42,   500,	 0,	  196,  0,    426},
		{8,    0,	 0,	  423,  0,    0  },

		{2,    0,	 0,	  358,  0,    0  }
	};

	static final String[] clueTexts = 
	{
		"帮老大找到的古董相机", 
		"阿玛尼的高档西服,但对于管家身份而言似乎过于昂贵了",
		"一款世面上常见的MOTO手机,最后拨出的电话是12345678",
		"淑珍家失窃的珠宝",
		"粘着血迹的刀子",
		"很普通的玻璃杯里面的残留物似乎具有毒性", 
		"车牌号是G6816S",
		"电视柜上放着一份二十年前的澳门日报,头版被人剪去了",
		"一本香港的护照,置办地是澳门",	
		"一块烧焦了的球拍",
		"窗户牢牢的关着,但似乎能推动",
		"一个铁盒",
		"表面普通的蜡烛，好像粘在柜子上了",
		"蜡烛倒了，有开柜子的声音"
	};
	
	static final String[][] dialogues =
	{
		{"相机在哪呢？", "", "哈，原来相机在这里！"},
		{""},
		{"房间里会有什么线索？", "", "这趟还颇有收获！"},
		{"好血腥的场景，看看有什么线索？", "", "果然有很多可疑之处！"},
		{"火势开始蔓延，尽快控制火势！", "火势过猛，无法控制！", "火势得到了很好的控制！"},
		{"找找有什么线索？", "", "这些东西...总觉得有什么不对劲的地方！"},
		{"还记得暗格在哪里吗？", "", "发现暗格，里面有个铁盒"}
	};	
	
	 /**
	  * Source rectangles {x, y, width, height} in the fire image, picked through animFrameMap.
	  */
	 static final int[][] animCells = 
 	{
		{ 0, 0,19,22}, {20, 0,19,22}, {39, 0,21,22}, {63,13, 6, 9}, {70,12, 7,10}, {78,12, 8,10}
	 };
	 /**
	  * One row per animGrid value minus one, and one column per animStep 0..5. Each frame is held
	  * for two steps, so value 2 at step 3 uses sprite 4.
	  */
	 static final int[][] animFrameMap = 
	 {
		 { 0, 0, 1, 1, 2, 2}, { 3, 3, 4, 4, 5, 5}		 
	 };
	 /**
	  * Four rows by eight columns of fire cells for animation 5; 0 leaves a cell empty, and 1 or 2
	  * picks a row of animFrameMap.
	  */
	 static final int[][] animGrid = 
	 {
		{ 0, 2, 1, 0, 2, 1, 2, 1}, 
		{ 1, 1, 2, 0, 1, 1, 1, 0}, 
		{ 1, 2, 1, 1, 2, 1, 2, 1}, 
		{ 0, 0, 0, 1, 1, 2, 1, 1}
	 };
	
	 
	static final int [][][]itemPlacements = 
    {
		{ {0, 0, 2} }, {},		
    	{ {2,5,6}, {1,4,4} }, 
    	{ {10,8,3}, {3,1,6}, {4,6,8}, {5,10,9} }, {},
    	{ {6,9,5}, {7,6,5}, {8,5,9} },		
		{ {12, 2, 2}, }
    };
	
	static final int choiceEmpty = 0;
	static final int choiceQueryX = 1;
	static final int choiceQueryY = 2;
	static final int choiceQueryZ = 3;
	static final int choiceQueryM = 4;
	static final int choiceQueryN = 5;

    public ScriptScene()
    {    
    	setChoiceActive(true);
    }
    void setChoiceActive(boolean ready)
    {
    }

    /**
     * Reads /bin/<script>.bin with DataInputStream, so each int is four big-endian bytes: a jump
     * count and its pairs, then a scene count and, per scene, its id, frames, caption, choice
     * text, choice rows and extra ints, in that order. Any exception prints a message and keeps
     * what was read so far; the stream is closed in finally either way.
     */
    public void loadData(String script)
    {
		InputStream dataInput = null;
	    DataInputStream input = null;
	    try 
	    {
			dataInput = getClass().getResourceAsStream("/bin/" + script + ".bin");
			input = new DataInputStream(dataInput);
			int scriptTableSize = input.readInt();
			// A count of 0 or less leaves sceneJump null.
			if(scriptTableSize > 0)
			{
				this.sceneJump = new int[scriptTableSize][2];
				for(int i = 0; i < sceneJump.length; i ++)
				{
					sceneJump[i][0] = input.readInt();
					sceneJump[i][1] = input.readInt();
				}
			}
			scenes = new SceneData[input.readInt()];
			for(int i = 0; i < scenes.length; i ++)
			{
				scenes[i] = new SceneData();
				scenes[i].sceneId = input.readInt();
				scenes[i].frameCount = input.readInt();
				// Each frame row is a type byte then seven ints: image id, destination x and y,
				// source x and y, width and height, as drawScene reads them.
				scenes[i].frameData = new int[scenes[i].frameCount][8];
				for(int j = 0; j < scenes[i].frameData.length; j ++)
				{
					scenes[i].frameData[j][0] = input.readByte();
					scenes[i].frameData[j][1] = input.readInt();
					scenes[i].frameData[j][2] = input.readInt();
					scenes[i].frameData[j][3] = input.readInt();
					scenes[i].frameData[j][4] = input.readInt();
					scenes[i].frameData[j][5] = input.readInt();
					scenes[i].frameData[j][6] = input.readInt();
					scenes[i].frameData[j][7] = input.readInt();
				}
				scenes[i].textX = input.readInt();
				scenes[i].textY = input.readInt();
				scenes[i].textByteCount = input.readInt();
				// A byte count of 0 or less leaves textString null, and drawScene then draws no
				// caption.
				if(scenes[i].textByteCount > 0)
				{
					scenes[i].textBytes = new byte[scenes[i].textByteCount];
					for(int j = 0; j < scenes[i].textBytes.length; j++)
					{
						scenes[i].textBytes[j] = input.readByte();
					}
					scenes[i].textString = new String(scenes[i].textBytes, "UTF-8");
				}
				scenes[i].choiceX = input.readInt();
				scenes[i].choiceY = input.readInt();
				scenes[i].choiceByteCount = input.readInt();
				// Without choice bytes choiceString stays null, so the scene shows neither a list
				// nor story text.
				if(scenes[i].choiceByteCount > 0)
				{
					scenes[i].choiceBytes = new byte[scenes[i].choiceByteCount];
					for(int j = 0; j < scenes[i].choiceBytes.length; j ++)
					{
						scenes[i].choiceBytes[j] = input.readByte();
					}
					scenes[i].choiceString = new String(scenes[i].choiceBytes, "UTF-8");
				}
				scenes[i].choiceCount = input.readInt();
				// Each row is {action, first argument, second argument}; the actions are listed
				// above drawChoices.
				scenes[i].choiceRows = new int[scenes[i].choiceCount][3];
				for(int j = 0; j < scenes[i].choiceRows.length; j ++)
				{
					scenes[i].choiceRows[j][0] = input.readInt();
					scenes[i].choiceRows[j][1] = input.readInt();
					scenes[i].choiceRows[j][2] = input.readInt();
				}
				scenes[i].extraCount = input.readInt();
				// Extras are read so the stream stays in step with the next scene.
				scenes[i].extras = new int[scenes[i].extraCount];
				for(int j = 0; j < scenes[i].extras.length; j ++)
				{
					scenes[i].extras[j] = input.readInt();
				}
			}
	    } 
	    catch (Exception e) 
	    {
	    	System.out.println("read script fault!" + e.toString());
	    } 
	    finally 
	    {
	    	try 
	    	{
	    		dataInput.close();
        		dataInput = null;
        		input = null;
                System.gc();
	    	} 
	    	catch (Exception e) 
	    	{
	    		System.out.println("read script ---- be to null fault!" + e.toString());
	    	}
	    }
    }
		
	
	// Choice row actions: 0 = leave for another level, 1 = jump to a scene,
	// 2 = end (returns 20), 3 = show an item (returns 10 + item), 4 = back to menu (returns 0)
	public int drawChoices(Graphics g)
	{
		// Returns -1 while the scene continues, 1 after a level change with chapter and
		// nextSceneId set, 0 for back to menu, 20 or more for an end, and 10 plus an item id for
		// an item view. The scene is drawn before the key is handled, so a jump shows from the
		// next call.
		int result = -1;
		if(scenes == null)
		{
			return result;
		}
		// Passes nextSceneId, so the 1..6 game-menu check uses the id the scene was reached by,
		// not its array index.
		drawScene(g, nextSceneId, sceneIdx);		
		
		switch(pendingKey)
		{			
			// Confirm acts on the game menu if one is up, then on the choice list.
			case KEY_FIRE:
			case KEY_NUM5:
				
				if(selectGameMenuIdx >= 0)
				{
					switch(selectGameMenuIdx)
					{
						// Button 0 follows row 0: action 1 jumps, and action 3 frees frames and
						// scenes and returns 10 plus the item.
						case 0:
							{
								if(scenes[sceneIdx].choiceRows[0][0] == 1)
								{
									nextSceneId = scenes[sceneIdx].choiceRows[0][1];
									System.out.println("goToAttr[0][1]==" + scenes[sceneIdx].choiceRows[0][1]);
									// releaseChangedFrames compares old and new frames, so
									// sceneIdx may change only after it runs.
									int newIdx = findSceneIdx(nextSceneId);
									releaseChangedFrames(sceneIdx, newIdx);
									sceneIdx = newIdx;
								}	
								else if(scenes[sceneIdx].choiceRows[0][0] == 3)
								{	
									if(frameImages != null)
									{
										for(int i = 0; i < frameImages.length; i ++)
										{
											frameImages[i] = null;
										}								
										frameImages = null;
										System.gc();											
									}
									// The result is read from scenes before scenes is nulled; the
									// reverse order would fail.
									result = scenes[sceneIdx].choiceRows[0][1] + 10;
									scenes = null;
									System.gc();
								}	
							}
							break;
						case 1:
							{
								// Button 1 always jumps to row 1's target, whatever its action.
								nextSceneId = scenes[sceneIdx].choiceRows[1][1];
								System.out.println("goToAttr[1][1]==" + scenes[sceneIdx].choiceRows[1][1]);
								int newIdx = findSceneIdx(nextSceneId);
								releaseChangedFrames(sceneIdx, newIdx);
								sceneIdx = newIdx;
							}
							break;
						case 2:
							if(scenes[sceneIdx].choiceRows[2][0] == 1)
							{
								nextSceneId = scenes[sceneIdx].choiceRows[2][1];
								int newIdx = findSceneIdx(nextSceneId);
								releaseChangedFrames(sceneIdx, newIdx);
								sceneIdx = newIdx;
							}
							else if(scenes[sceneIdx].choiceRows[2][0] == 0)
							{
								// Action 0 reads the target level and its starting scene id before
								// scenes is released; result 1 tells the caller to load that
								// level.
								chapter = scenes[sceneIdx].choiceRows[2][1];
								nextSceneId = scenes[sceneIdx].choiceRows[2][2];
								if(scenes != null)
								{
									for(int i = 0; i < scenes.length; i ++)
									{
										 scenes[i] = null;
									}
									 scenes = null;									 
								}
								if(frameImages != null)
								{
									for(int i = 0; i < frameImages.length; i ++)
									{
										frameImages[i] = null;
									}
									frameImages = null;								   
								}								  
								System.gc();
								result = 1;
							}
							else if(scenes[sceneIdx].choiceRows[2][0] == 2)
							{
								if(frameImages != null)
								{
									for(int i = 0; i < frameImages.length; i ++)
									{
										frameImages[i] = null;
									}
									frameImages = null;								   
									System.gc();
								}
								// Action 2 keeps scenes and returns 20 plus nextSceneId, which
								// this branch leaves unchanged.
								result = 20 + nextSceneId;
							}
							break;
						default:
							break;
					}
					// Closes the menu and drops its image, its text and a running animation, as
					// KEY_DOWN drops them, so the next scene starts its own. drawScene sets the index
					// again and reloads the image on the next frame if the scene still has a menu.
					textIdx = 0;
					storyText = null;
					animStep = -1;
					shakeOffsetX = 0;
					shakeOffsetY = 0;
					backgroundImg = null;
					effectImg = null;
					selectGameMenuIdx = -1;
					gameMenuImg = null;
					System.gc();
				}
				// Confirm on a choice list follows the selected row's action.
				if(selectChoiceIdx >= 0)
				{
					switch(scenes[sceneIdx].choiceRows[selectChoiceIdx][0])
					{
						case 0: 
							chapter = scenes[sceneIdx].choiceRows[selectChoiceIdx][1];
							nextSceneId = scenes[sceneIdx].choiceRows[selectChoiceIdx][2];
							if(scenes != null)
							{
								for(int i = 0; i < scenes.length; i ++)
								{
									 scenes[i] = null;
								}
								 scenes = null;									 
							}
							if(frameImages != null)
							{
								for(int i = 0; i < frameImages.length; i ++)
								{
									frameImages[i] = null;
								}
								frameImages = null;								   
								System.gc();
							}							
							result = 1;
							break;
						case 1:							
							nextSceneId = scenes[sceneIdx].choiceRows[selectChoiceIdx][1];
							int newIdx = findSceneIdx(nextSceneId);
							releaseChangedFrames(sceneIdx, newIdx);
							sceneIdx = newIdx;
							break;
						case 2:
							if(frameImages != null)
							{
								for(int i = 0; i < frameImages.length; i ++)
								{
									frameImages[i] = null;
								}
								frameImages = null;								   
								System.gc();
							}
							// Frames are freed but scenes is kept.
							result = 20;
							break;
						case 3: 
							if(frameImages != null)
							{
								for(int i = 0; i < frameImages.length; i ++)
								{
									frameImages[i] = null;
								}
								frameImages = null;								   
								System.gc();
							}
							result = 10 + scenes[sceneIdx].choiceRows[selectChoiceIdx][1];
							scenes = null;
							System.gc();
							break;
						case 4:
							// Action 4 returns only when its argument is 0; otherwise the list
							// just closes.
							if(scenes[sceneIdx].choiceRows[selectChoiceIdx][1] == 0)
							{
								if(scenes != null)
								{
									for(int i = 0; i < scenes.length; i ++)
									{
										 scenes[i] = null;
									}
									 scenes = null;									 
								}
								if(frameImages != null)
								{
									for(int i = 0; i < frameImages.length; i ++)
									{
										frameImages[i] = null;
									}
									frameImages = null;								   
								}								  
								System.gc();
								result = 0;
							}
							break;
						default:
							break;
					}
					// A running animation stops as on the menu above, so the next scene starts its own.
					animStep = -1;
					shakeOffsetX = 0;
					shakeOffsetY = 0;
					backgroundImg = null;
					effectImg = null;
					selectChoiceIdx = -1;
					choiceMenuStr = null;
					System.gc();
				} 
				pendingKey = 0;					
				break;  
			case KEY_RIGHT:
			case KEY_NUM6:
		   		// Stops at button 2 and does nothing while no menu is shown.
		   		if(selectGameMenuIdx >= 0 && selectGameMenuIdx < 2)
		   		{
		   			selectGameMenuIdx++;
		   		}
		   		pendingKey = 0;			
				break;
			case KEY_LEFT:
			case KEY_NUM4:
				if(selectGameMenuIdx > 0)
				{
					selectGameMenuIdx--;
				}
				pendingKey = 0;
				break;
			case KEY_DOWN:
			case KEY_NUM8:
				// Down first stops any running animation and drops its images and shake offset.
				if(animStep >= 0)
				{								
					animStep = -1;
					shakeOffsetX = 0;
					shakeOffsetY = 0;
					if(backgroundImg != null)
					{
						backgroundImg = null;
					}
					if(effectImg != null)
					{
						effectImg = null;
					}
					System.gc();
				}
				// With all text shown, down clears the text and then either follows a single
				// choice row at once, or moves a list selection down, stopping at the last line.
				if(textOverflowIdx == 0)
				{	
					textIdx = 0;
					storyText = null;
					if(scenes[sceneIdx].choiceCount != 0)
					{						
						if(scenes[sceneIdx].choiceCount == 1)
						{
							switch(scenes[sceneIdx].choiceRows[0][0])
							{
								case 0: 
									chapter = scenes[sceneIdx].choiceRows[0][1];
									nextSceneId = scenes[sceneIdx].choiceRows[0][2];
									if(scenes != null)
									{
										for(int i = 0; i < scenes.length; i ++)
										{
											 scenes[i] = null;
										}
										 scenes = null;									 
									}
									if(frameImages != null)
									{
										for(int i = 0; i < frameImages.length; i ++)
										{
											frameImages[i] = null;
										}
										frameImages = null;								   
									}							
									System.gc();
									result = 1;
									break;
								case 1:							
									nextSceneId = scenes[sceneIdx].choiceRows[0][1];
									int newIdx = findSceneIdx(nextSceneId);
									releaseChangedFrames(sceneIdx, newIdx);
									sceneIdx = newIdx;
									break;
								case 2:
									// Action 2 here returns 20 only when its argument is 0.
									if(scenes[sceneIdx].choiceRows[0][1] == 0)
									{
										if(frameImages != null)
										{
											for(int i = 0; i < frameImages.length; i ++)
											{
												frameImages[i] = null;
											}
											frameImages = null;								   
											System.gc();
										}
										result = 20;
									}
									break;
								case 3: 
									if(frameImages != null)
									{
										for(int i = 0; i < frameImages.length; i ++)
										{
											frameImages[i] = null;
										}
										frameImages = null;								   
										System.gc();
									}
									result = 10 + scenes[sceneIdx].choiceRows[0][1];
									scenes = null;
									System.gc();
									break;
								case 4:
									if(scenes[sceneIdx].choiceRows[0][1] == 0)
									{
										if(scenes != null)
										{
											for(int i = 0; i < scenes.length; i ++)
											{
												 scenes[i] = null;
											}
											 scenes = null;									 
										}
										if(frameImages != null)
										{
											for(int i = 0; i < frameImages.length; i ++)
											{
												frameImages[i] = null;
											}
											frameImages = null;								   
										}								  
										System.gc();
										result = 0;
									}
									break;
								default:
									break;
							}						
						}
						else if(scenes[sceneIdx].choiceCount >= 2 && selectChoiceIdx >= 0 && selectChoiceIdx < scenes[sceneIdx].choiceCount - 1)
						{
							selectChoiceIdx++;
						}
					}
				}
				else if(textOverflowIdx > 0)
				{
					// continue the story text from the first character that did not fit
					textIdx = textOverflowIdx;
					// Example: 30 characters with 18 fitting gives textOverflowIdx 18, so the next
					// page holds the last 12; the offset always counts from the page just drawn.
					storyText = storyText.substring(textIdx);
				}
				pendingKey = 0;
				break;
			case KEY_UP:
			case KEY_NUM2:
				
				// Up moves the list selection up, stopping at 0; with 0 or 1 choices it does
				// nothing.
				if(scenes[sceneIdx].choiceCount == 0)
				{}
				else if(scenes[sceneIdx].choiceCount == 1)
				{}
				else if(scenes[sceneIdx].choiceCount >= 2 && selectChoiceIdx >= 0 && selectChoiceIdx > 0)
				{
					selectChoiceIdx--;
				}
				pendingKey = 0;
				break;
		    default:
	    		break;
		}		
		return result;		
	}
	
	/**
	 * Draws one frame of the scene at sceneIndex: menu or list setup, frame images, caption,
	 * choice list or story text, then the animation on top, which is not shifted by the shake
	 * offset. Missing images are loaded here, so the first frame after a jump may load several.
	 */
	public void drawScene(Graphics g, int sceneId, int sceneIndex)
	{
		if(scenes == null)
		{
			return;
		}
		setChoiceActive(true);
		
		// Two or more choice rows show the three-button menu when sceneId is 1 to 6, and a choice
		// list otherwise.
		if(scenes[sceneIndex].choiceCount > 1)
		{
			if(sceneId >= 1 && sceneId <= 6)
			{
				if(selectGameMenuIdx < 0)
				{
					selectGameMenuIdx = 0;
				}
				if(gameMenuImg == null)
				{						
					try	
					{
						gameMenuImg = Image.createImage("/img/gamemenu.png");			
					} 
					catch (Exception e) 
					{
						System.out.println("gameMenuImg----" + e.toString());
					}			
				}
				// Buttons sit 50 pixels apart from x 20, so button 2 is at x 120. Each draws a 29
				// by 22 background from y 36 of the menu image and a 24 by 12 label from row i*12;
				// the highlight redraws with the background from y 58 and labels from x 24.
				int x = 20, y = 1;
				for(int i = 0; i < 3; i++)
				{				
					drawRegion(g, gameMenuImg, x + i*50 + shakeOffsetX, y + shakeOffsetY, 0, 36, 29, 22,0);
					drawRegion(g, gameMenuImg, x + 2 + i*50 + shakeOffsetX, y + 5 + shakeOffsetY, 0, 0+i*12, 24, 12, 0);
				}
				drawRegion(g, gameMenuImg, x + selectGameMenuIdx*50 + shakeOffsetX, y + shakeOffsetY, 0, 58, 29, 22,0);
				drawRegion(g, gameMenuImg, x + 2 + selectGameMenuIdx*50 + shakeOffsetX, y + 5 + shakeOffsetY, 24, 0+selectGameMenuIdx*12, 24, 12,0);						
			}
			else
			{					
				if(selectChoiceIdx < 0)
				{
					selectChoiceIdx = 0;
					selectGameMenuIdx = -1;
				}					
			}	
		}
		
		// The array keeps the length of the scene it was made for, and every scene reached while
		// it lives is indexed by that length, so such scenes need at least that many frames.
		if(frameImages == null)
		{
			frameImages = new Image[scenes[sceneIndex].frameCount];
		}
		try 
		{
			for(int i = 0; i < frameImages.length; i ++)
			{
				// Type 1, the value of typeImage, marks an image frame. A failed load ends this
				// loop and leaves the slot null, so it is tried again next frame, and drawRegion
				// skips null images meanwhile.
				if(scenes[sceneIndex].frameData[i][0] == 1)
				{
					// image ids 51..57 stand for animations, not images
					if(scenes[sceneIndex].frameData[i][1] >= 51 && scenes[sceneIndex].frameData[i][1] <= 57)
					{
						continue;
					}
					if(frameImages[i] == null)
					{
						frameImages[i] = Image.createImage("/img/" + images[scenes[sceneIndex].frameData[i][1]] + ".png");
					}					
				}
			}
		} 
		catch (Exception e) 
		{
			System.out.println("create frame images==" + e.toString());
		}
		int animationIndex = -1;
		for(int i = 0; i < frameImages.length; i ++)
		{
			if(scenes[sceneIndex].frameData[i][0] == 1)
			{
				if(scenes[sceneIndex].frameData[i][1] >= 51 && scenes[sceneIndex].frameData[i][1] <= 57)
				{
				}
				else
				{
					drawRegion(g, frameImages[i], scenes[sceneIndex].frameData[i][2] + shakeOffsetX, scenes[sceneIndex].frameData[i][3] + shakeOffsetY, 
							scenes[sceneIndex].frameData[i][4], scenes[sceneIndex].frameData[i][5], scenes[sceneIndex].frameData[i][6], scenes[sceneIndex].frameData[i][7],0);	
				}
				
			}
			// The animation test ignores the frame type; ids 51 to 56 map to 0 to 5, 57 also maps
			// to 5, and the last such frame wins.
			if(scenes[sceneIndex].frameData[i][1] >= 51 && scenes[sceneIndex].frameData[i][1] <= 57)
			{	
				if(scenes[sceneIndex].frameData[i][1] == 57)
				{
					animationIndex = 5;
				}
				else
				{
					animationIndex = scenes[sceneIndex].frameData[i][1] - 51;
				}
			}
		}
		if(scenes[sceneIndex].textString != null)
		{
			// The caption is drawn in white on one line, without wrapping.
			drawText(g, scenes[sceneIndex].textString, scenes[sceneIndex].textX + shakeOffsetX, scenes[sceneIndex].textY + shakeOffsetY, COLOR_WHITE);
		}			
		if(scenes[sceneIndex].choiceString != null)
		{
			if(selectChoiceIdx >= 0)
			{
				if(choiceMenuStr == null)
				{
					// The first frame only splits the text at character code 0x40, and the list is
					// drawn from the next frame on.
					choiceMenuStr = splitString(scenes[sceneIndex].choiceString, 0x40);
				}
				else
				{
					// Clips to the 160 x 40 choice box so scrolled lines outside it are hidden, and
					// restores the caller's clip after the list.
					int backupClipX = g.getClipX();
					int backupClipY = g.getClipY();
					int backupClipW = g.getClipWidth();
					int backupClipH = g.getClipHeight();
					// The clip ignores the shake offset, while the text positions use it.
					g.setClip(scenes[sceneIndex].choiceX, scenes[sceneIndex].choiceY, textW, textH);
					int listX = scenes[sceneIndex].choiceX  + shakeOffsetX;
					int listY = scenes[sceneIndex].choiceY + shakeOffsetY;
					if(choiceMenuStr.length > 2)
					{
						listY -= lineHeight * selectChoiceIdx;
					}
					for(int i = 0; i < choiceMenuStr.length; i++)
					{
						drawText(g, choiceMenuStr[i], listX, listY + i * lineHeight + 2, 0);
					}
					// Redraws the selected line in the highlight color over its black copy.
					drawText(g, choiceMenuStr[selectChoiceIdx], listX, listY + selectChoiceIdx * lineHeight + 2, COLOR_HIGHLIGHT);			
					g.setClip(backupClipX, backupClipY, backupClipW, backupClipH);
				}
			}			 
			else 
			{
				// Without a list, the choice text becomes story text; it is copied only while
				// storyText is null, so a paged remainder is not reset.
				if(selectChoiceIdx < 0 && storyText == null)
				{
					storyText = scenes[sceneIndex].choiceString;
				}
			}
		}

		if(storyText != null && selectChoiceIdx < 0)
		{					
			// Black text with no extra spacing; the returned overflow index is what KEY_DOWN uses
			// to page.
			textOverflowIdx = drawTextBox(g, storyText, scenes[sceneIndex].choiceX  + shakeOffsetX, scenes[sceneIndex].choiceY + shakeOffsetY, 0x0, 0x0, textW, textH, 0);
		}	
		if(animationIndex >= 0)
		{
			drawSprite(g, animationIndex);
		}		
	}	
	/**
	 * Linear search for the first scene with this id; an unknown id returns 0, the first scene.
	 */
	public int findSceneIdx(int sceneId)
	{
		int idx = 0;
		for(int i = 0; i < scenes.length; i ++)
		{
			if(sceneId == scenes[i].sceneId)
			{
				idx = i;
				break;
			}
		}
		return idx;
	}
	/**
	 * Nulls each cached frame whose image id differs between the two scenes, so drawScene reloads
	 * only those. It must run before sceneIdx moves to idxTo, and both scenes need at least
	 * frameImages.length frames.
	 */
	public void releaseChangedFrames(int idxFrom, int idxTo)
	{
		for(int i = 0; i < frameImages.length; i ++)
		{
			if(scenes[idxFrom].frameData[i][1] != scenes[idxTo].frameData[i][1])
			{
				frameImages[i] = null;
			}
		}
		System.gc();
	}

	/**
	 * Draws one frame of animation 0 to 5 and advances animStep; a step of -1 means a fresh start
	 * at 0.
	 */
	public void drawSprite(Graphics g, int animationNo)
	{
		if(animStep < 0)
		{
			animStep = 0;
		}
		switch(animationNo)
		{
			case 0:
				try
				{
					if(backgroundImg == null)
					{
						// Each image loads once and stays until drawChoices clears it; a load
						// failure is ignored here.
						backgroundImg = Image.createImage("/img/scene18.png");
					}
					if(effectImg == null)
					{
						effectImg = Image.createImage("/img/scene11.png");
					}
				}
				catch(Exception e)
				{
					
				}
				int x = 0;
				int y = 25 ;				
				// The step rises before the test, so the first frame is step 1 and is black; steps
				// 2 to 5 show the images, 6 and 7 are black, and from 8 on the images stay.
				animStep ++;
				if(animStep >= 0 && animStep <= 1)
				{
					fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
				}
				else if(animStep > 1 && animStep <= 5)
				{					
					drawRegion(g, backgroundImg, x, y, 0, 0, backgroundImg.getWidth(), backgroundImg.getHeight(), 0);			
					// The effect is clipped to the background's size and drawn 30 pixels lower.
					drawRegion(g, effectImg, x, y + 30, 0, 0, backgroundImg.getWidth(), backgroundImg.getHeight(), 0);	
				}
				else if(animStep > 5 && animStep <= 7)
				{
					fillRect(g, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, 0);
				}				
				else if(animStep > 7)
				{
					drawRegion(g, backgroundImg, x, y, 0, 0, backgroundImg.getWidth(), backgroundImg.getHeight(), 0);			
					drawRegion(g, effectImg, x, y + 30, 0, 0, backgroundImg.getWidth(), backgroundImg.getHeight(), 0);	
				}
				break;
			case 1:
				try
				{
					if(backgroundImg == null)
					{
						backgroundImg = Image.createImage("/img/scene13.png");
					}
					if(effectImg == null)
					{
						effectImg = Image.createImage("/img/kill1.png");
					}
				}
				catch(Exception e)
				{
					
				}
				drawRegion(g, backgroundImg, 0, 0, 0, 0, backgroundImg.getWidth(), backgroundImg.getHeight(), 0);			
				drawRegion(g, effectImg, 5, 191, 0, 14, 38, 9, 0);
				// The background and a fixed piece draw each frame, while a second piece moves
				// down in five four-step stages; step 21 draws the last stage once and resets to
				// 0, so the cycle repeats every 21 frames.
				animStep ++;
				if(animStep >= 1 && animStep <= 4)
				{ 
					drawRegion(g, effectImg, 29, 76, 0, 7, 11, 6, 0);
				}
				else if(animStep >= 5 && animStep <= 8)
				{ 
					drawRegion(g, effectImg, 30, 80, 12, 7, 6, 6, 0);
				}
				else if(animStep >= 9 && animStep <= 12)
				{ 
					drawRegion(g, effectImg, 28, 98, 19, 1, 3, 12, 0);
				}
				else if(animStep >= 13 && animStep <= 16)
				{ 
					drawRegion(g, effectImg, 28, 131, 24, 0, 3, 13, 0);
				}
				else if(animStep >= 17 && animStep <= 20)
				{ 
					drawRegion(g, effectImg, 28, 165, 28, 3, 4, 10, 0);
				}
				else if(animStep >= 21 && animStep <= 24)
				{	
					animStep = 0;
					drawRegion(g, effectImg, 28, 189, 33, 5, 5, 8, 0);
				}				
				break;
			case 2:
				// Shake: step 1 shifts by -5, steps 2 and 3 centre, steps 4 and 5 shift by +5,
				// then the offsets stay 0. drawScene draws before this call, so each offset shows
				// on the next frame.
				animStep ++;
				if(animStep >= 0 && animStep <= 1)
				{
					shakeOffsetX = -5;
					shakeOffsetY = -5;
				}
				else if(animStep > 1 && animStep <= 3)
				{
					shakeOffsetX = 0;
					shakeOffsetY = 0;
				}
				else if(animStep > 3 && animStep <= 5)
				{
					shakeOffsetX = 5;
					shakeOffsetY = 5;
				}
				else if(animStep > 5)
				{
					shakeOffsetX = 0;
					shakeOffsetY = 0;
				}
				break;
			case 3:
				// Opening: at step 1 the black bars are 100 pixels each, leaving a 20-pixel gap
				// around y 110; by step 11 their height is 0.
				if(animStep < 11)
				{
					animStep ++;
				}
				fillRect(g, 0, 0, SCREEN_WIDTH, 110 - animStep*10, 0);
				fillRect(g, 0, 110 + animStep*10, SCREEN_WIDTH, 110 - animStep*10, 0);
				break;
			case 4:
				if(animStep < 11)
				{
					animStep ++;
				}
				// Closing: bars grow 10 pixels per step from top and bottom; at step 11 each is
				// 110 tall, which covers the 208-pixel screen.
				fillRect(g, 0, 0, SCREEN_WIDTH, animStep*10, 0);
				fillRect(g, 0, SCREEN_HEIGHT - animStep*10, SCREEN_WIDTH, animStep*10, 0);
				break;
			case 5:
				try
				{
					if(backgroundImg == null)
					{
						backgroundImg = Image.createImage("/img/scene10.png");
					}
					if(effectImg == null)
					{
						effectImg = Image.createImage("/img/fire.png");
					}
				}
				catch(Exception e)
				{
					
				}
				// Fire: cells are 22 by 30 from (0, 25), each sprite centred in its cell. Example:
				// grid value 2 at row 0, column 1 with animStep 3 maps to cell 4, {70, 12, 7, 10},
				// drawn at x 22 + 7 = 29 and y 25 + 10 = 35.
				int originX = 0;
				int originY = 25 ;
				int animCellWidth = 22;
				int animCellHeight = 30;
				drawRegion(g, backgroundImg, originX, originY, 0, 0, backgroundImg.getWidth(), backgroundImg.getHeight(), 0);
				int frameNo;
				int spriteX, spriteY,spriteWidth, spriteHeight;
				for(int i = 0;i < animGrid.length; i ++)
				{
					for(int j = 0; j < animGrid[i].length; j ++)
					{	
						if(animGrid[i][j] > 0)
						{
							frameNo = animGrid[i][j] - 1;
							// animStep must be 0..5 here; this case draws before raising it, so it
							// starts from 0.
							frameNo = animFrameMap[frameNo][animStep];
							spriteX = animCells[frameNo][0];
							spriteY = animCells[frameNo][1];
							spriteWidth = animCells[frameNo][2];
							spriteHeight = animCells[frameNo][3];
							drawRegion(g, effectImg, originX + j * animCellWidth + (animCellWidth - spriteWidth)/2, 
									originY + i * animCellHeight + (animCellHeight - spriteHeight)/2, spriteX, spriteY,spriteWidth, spriteHeight, 0);
						}
					}
				}
				// Wraps at 6 so the index stays within animFrameMap's six columns.
				animStep++;
				if(animStep >= 6)
				{
					animStep = 0;
				}
			default:
				break;
		}		
	}

	
	/**
	 * Draws the w by h area at (sx, sy) of img at (dx, dy). Transform 0 clips to the destination
	 * and offsets the whole image; transform 1 uses the mirrored Graphics.drawRegion; any other
	 * value draws nothing. setClip replaces rather than narrows the caller's clip, which is
	 * restored at the end.
	 */
	public void drawRegion(Graphics g, Image img, int dx, int dy, int sx ,int sy, 
							int w, int h, int transform){  			
			if(g == null || img == null){
				return;
			}
			
			final int width=img.getWidth();
			final int height=img.getHeight();
			
			int backupClipX = g.getClipX();
			int backupClipY = g.getClipY();
			int backupClipW = g.getClipWidth();
			int backupClipH = g.getClipHeight();
			
			switch(transform)
			{
				case 0:
					g.setClip(dx, dy, w, h);
					// Example: sx 70 at dx 29 puts the image origin at x -41, so only the source
					// area lands inside the clip.
					g.drawImage(img, dx - sx, dy - sy, 0);
					break;
				case 1:
					g.drawRegion(img, sx, sy, w, h, Sprite.TRANS_MIRROR, dx, dy, Graphics.TOP | Graphics.LEFT);
					break;
			}
			
			g.setClip(backupClipX,backupClipY,backupClipW,backupClipH);
	}
	
	public void fillRect(Graphics g, int x, int y, int w, int h, int color)
	{			
		g.setColor(color);
		g.fillRect(x, y, w, h);	
	}
	
	public void drawRectBox(Graphics g, int x, int y, int w, int h, int color)
	{
		g.setColor(color);
		g.drawRect(x, y, w, h);	
	}
	
	/**
	 * A null string draws a fixed warning text instead, at the same place and in the same color.
	 */
	public void drawText(Graphics g, String str, int x, int y, int color)
	{
		if(str != null)
		{
			g.setColor(color);
			g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
		}
		else 
		{
			g.setColor(color);
			g.drawString("String is null!", x, y, Graphics.TOP | Graphics.LEFT);
		}
	}
	
	/**
	 * Draws a dot pattern whose spacing is (16 - depth) / 2: depth 10 gives 3, so every third
	 * pixel in both directions is drawn, and depth 14 or more fills solid. The clip is left set to
	 * the rectangle on return.
	 */
	public void fadeScreen(Graphics g, final int x, final int y, final int width, final int height, int color, final int depth){
		final int thickness=(0x10-depth)/2;
		g.setColor(color);
		g.setClip(x, y, width, height);
		if(thickness<=1){
			g.fillRect(x,y,width,height);
		}else{
			for(int lx=x;lx<x+width;lx+=thickness){
				for(int ly=y;ly<y+height;ly+=thickness){
					g.drawLine(lx,ly,lx,ly);
				}
			}
		}
	}
	// Draws text wrapped into the w x h box; returns the index of the first character that did not fit, or 0
	public int drawTextBox(Graphics g, String text, int x, int y, int column, int row, int w, int h, int color)
	{
		g.setColor(color);
		// Measures with the Graphics font, which may differ from the static defaultFont used for lineHeight.
		Font f = g.getFont();
		int fontHeight = f.getHeight();
		
		char texts[] = new char[text.length()];
		text.getChars(0, text.length(), texts, 0);
		int drawX = x;
		int charX = x;
		int drawY = y;
		// drawX is the right edge after the current character and charX is where it is drawn; a
		// character past x + w starts a new line at x and is drawn there at once.
		for(int i = 0; i < texts.length; i ++)
		{									
			int charWidth = f.charWidth(texts[i]);
			drawX = drawX + charWidth + column;									
			if(drawX > x +  w)
			{
				drawY = drawY + fontHeight + row;													
				// A new line must fit whole: with fontHeight 16 and h 40, lines at y and y + 16
				// fit, but y + 32 exceeds 24, so the index of the first character of the third
				// line is returned.
				if(drawY - y > h - fontHeight)
				{
					return i;
				}
				else
				{
					g.drawChar(texts[i], x, drawY, Graphics.TOP | Graphics.LEFT);
					drawX = x + charWidth + column;
					charX = drawX;
				}
			}
			else
			{
				g.drawChar(texts[i], charX, drawY, Graphics.TOP | Graphics.LEFT);
				charX = drawX;
			}		
		}
		texts = null;
		System.gc();
		return 0;
	}
	
	/**
	 * Returns the pieces that are each followed by a token; text after the last token is dropped,
	 * and adjacent tokens give empty strings. Example: with token T, "aTbTc" gives {"a", "b"}.
	 */
	public String[] splitString(String str, int token)
	{
		String[] result = null;
		int count = 0;
		int index = -1;
		Vector vector = new Vector();
		for(int i = 0; i < str.length(); i ++)
		{
			index = str.indexOf(token, i);
			if(index >= 0)
			{
				count ++;
				String tmp = str.substring(i, index);
				vector.addElement(tmp);
				tmp = null;
				// Jumping i to the token lets the loop increment step past it.
				i = index;
				index = -1;
			}
		}
		result = new String[count];
		for(int i = 0; i < result.length; i ++)
		{
			result[i] = new String(vector.elementAt(i).toString());
		}
		vector = null;
		System.gc();		
		return result;
	}
	/**
	 * Draws dashes strokeLen long with gaps of strokeInterval. Dir 0 runs along y from x while dx
	 * <= width, so width acts as the end x; dir 1 runs down while dy <= height; other values draw
	 * nothing. Example: x 10, strokeLen 4, interval 2 starts dashes at 10, 16, 22 and so on.
	 */
	public void drawBar(Graphics g, int x, int y, int width, int height, int strokeLen, int strokeInterval, int dir, int color)
	{	
		g.setColor(color);
		switch(dir)
		{
			case 0:
				for(int dx = x; dx <= width; dx = dx + strokeLen + strokeInterval)
				{
					g.drawLine(dx, y, dx + strokeLen, y);
				}
				break;
			case 1:
				for(int dy = y; dy <= height; dy = dy + strokeLen + strokeInterval)
				{
					g.drawLine(x, dy, x, dy + strokeLen);											
				}
				break;
			default:
				break;
		}
	}
}
