/*
 * Runs a phone game as a state machine: paint and onAction both switch on the state field, which
 * moves through logo splash, sliding intro, title menu, gameplay, high scores, ending, settings or
 * pause menu, save prompt and save menu. The canvas calls paint every frame and passes keys and
 * soft commands into onAction, where -666 means confirm and -667 means back. The LCDUI forms and
 * the name TextBox report back through commandAction. Play is handed to a GamePlay object that is
 * built per level and released before the title art is loaded again. Settings, high scores and one
 * save slot are kept in RecordManager stores, and all UI text comes from a string table indexed by
 * position.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public class GameMain implements CommandListener
{
    //
    // Game engine + Main Functions
    //
    boolean fadingIn;
    /**
     * Read by drawFadeOut and keyPressed; when it is set and the results page has finished, a key
     * press moves on to the next level instead of ending the game.
     */
    boolean fadingOut;
    boolean showingResults;
    /**
     * Half the height of the filled band centred on centerY. A fade-in starts it at centerY and
     * lowers it by fadeSpeed on each painted frame.
     */
    int fadeHeight;

    int score;
    byte difficulty;
    /**
     * Static so that code outside this class can read it. tickFrame counts it up during play, and
     * the title and panel painters also bump it to make the hand sprites wiggle.
     */
    public static int frameCount= 0;
    GamePlay game;
    int topMargin=35;

    Font smallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN , Font.SIZE_SMALL);
    Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD ,  Font.SIZE_SMALL);
    GameCanvas canvas;
    public static Display display;
    String[] strings;
    public boolean paused;
    boolean gameOver,won;
    int level;
    /**
     * Finishing this level leads to the ending screen rather than the save prompt.
     */
    final int maxLevel = 12;
    int cursorX = 0;
    int centerX,screenHeight;
    int centerY;
    int screenWidth;
    int lineHeight = smallFont.getHeight() + 2;
    int tick = 0;
    String[] wrappedText;
    int savedFrame;
    final int titleTopY = 34;
    final int footerY = titleTopY+1;
    /**
     * Help strings at this index and the four after it are each preceded in the help form by one
     * of the five item images.
     */
    final int imageStartIndex=42;
    final int fillColor = 0x7B3108;
    final int fadeSpeed = 6;
    Sheet endingImage;
    Sheet commandBar;
    /**
     * Two lines shown under the title on the save prompt. An empty second line marks that the save
     * has already been written.
     */
    String[] infoLines = new String[] { "", "" };
    TextBox nameInput;
    /**
     * Values for the state field; paint and onAction dispatch on them, and onAction's back
     * fallback applies only to states numbered above stateTitleMenu.
     */
    private final int stateLogo = 0;
    private final int stateIntro = 1;
    private final int stateTitleMenu = 2;
    private final int stateGameplay = 3;
    private final int stateHighScores = 4;
    private final int stateEnding = 5;
    private final int stateSettings = 6;
    private final int stateSavePrompt = 7;
    private final int stateSaveMenu = 8;

    private int state = 0;
    private Sheet logoImage;
    private long deadline;
    int animTick;
    Sheet coverImage;
    Sheet machineImage;
    Sheet digitSprite;
    int slideShift;
    public int leftCommandIndex;
    public int rightCommandIndex;
    /**
     * findLetterIndex returns the position of a label's first character in this string.
     */
    final String commandLetters = "SEFOBYNC";
    String[] menuItems;
    int selectedIndex;
    Sheet handSprite;
    int menuSpacing;
    public String leftCommandText="";
    public String rightCommandText="";
    int commandY;
    int titleY = 48;
    public int[] highScores;
    public String[] highScoreNames;
    private int newEntryIndex;
    String[] saveMenuItems;

    /**
     * Byte 0 holds the level to resume and byte 1 the lives left; the defaults mean level 1 with 3
     * lives until loadSavedGame or a finished level overwrites them.
     */
    byte [] saveData = new byte[] {0x01,0x03};

    final int firstIndex=0;
    final int secondIndex=1;
    final int thirdIndex=2;
    int menuActions[];
    public static boolean soundOn = true;
    public static boolean vibrationOn = true;
    final byte activeMode  = 1;
    final byte idleMode = 0;
    /**
     * A menuActions entry equal to this quits to the main menu. paintSettings also tests for it in
     * slot 0 to tell the pause menu apart from the settings menu.
     */
    final byte resetMode = 0;
    final byte runMode =1;
    final byte pauseMode =2;
    int resultIndex;
    int resultTimer;
    /**
     * Points per kill for monster types 0 to 3, used when paintResults counts up each row.
     */
    final int killPoints[] = new int[] {3,5,8,10};
    String[] menuOptions;
    Form helpForm;
    String[] aboutLines = new String[] {"Assault Iron Version 1.0\nCopyright 2004 Palecrest Inc.\n\n"
                                    ,"Developed by Kestrel team.\n\nProducer:\nJane Doe\n\n"
                                    ,"Programmer: John Doe\nArtist: Sam Roe"
                                    };
    Form aboutForm;
    public boolean rendering;
    /**
     * Set by the constructor so that static callers can reach the running instance.
     */
    public static GameMain instance;


    /**
     * Loads settings, the logo, three high-score slots and the string table, then copies strings
     * 7–11 into the main menu and strings 15–16 into the save menu. Any exception is only logged
     * and leaves the later fields unset; computeScreenSize still runs afterwards.
     */
    public GameMain(GameCanvas in_canvas)
    {
        canvas = in_canvas;
        display = Display.getDisplay (GameMIDlet.instance);
        instance = this;
        try
        {
            loadSettings();
            loadLogo();
            initHighScores (3);
            strings = readStringTable(getClass().getResourceAsStream ("/locale.ini"));
            menuItems = new String[5];
            for (int i=0;i<menuItems.length;i++){
                menuItems[i]=strings[i+7]; // main menu labels
            }
            saveMenuItems = new String[2];
            saveMenuItems[0]=strings[15];
            saveMenuItems[1]=strings[16];

        }catch(Exception ex)
        {
            logMessage("GameMain Contruct:"+ex);
        }
        computeScreenSize( );
    }

    void setCommands( String leftLabel, String rightLabel )
    {
        canvas.changeCommandOk(leftLabel);
        canvas.changeCommandExit(rightLabel);
    }

    /**
     * Drops the cover and machine images before GamePlay loads its level so that both sets of
     * graphics are not held at once. The caller must set level and score first.
     */
    public void resetGame()
    {
        setCommands("","");
        coverImage = null;
        machineImage = null;
        System.gc();
        initGame( );
        startLevel( );


    }
    /**
     * Resets frameCount so the level's timing starts from zero; the soft keys take the in-game
     * labels.
     */
    void startGameplay( ) {
        state = stateGameplay;
        setCommands( strings[2], strings[3] );
        showingResults = false;
        frameCount = 0;
    }
    /**
     * releaseGame runs before the new GamePlay is created so the previous level is unloaded first.
     */
    protected void initGame()
    {
        paused = false;
        gameOver = false;
        won = false;
        frameCount = 0;

        releaseGame( );
        game = new GamePlay( );
    }

    /**
     * Copies the screen size that Sheet keeps statically; a width of 176 gives centerX 88.
     */
    public void computeScreenSize( )
    {

        screenWidth = Sheet.screenWidth;
        screenHeight = Sheet.screenHeight;
        centerX = screenWidth >> 1;
        centerY = screenHeight >> 1;
    }
    /**
     * Starts the fade-in with the band covering the whole screen and loads the level numbered by
     * the level field into the current game.
     */
    void startLevel( )
    {
        fadingIn = true;
        fadingOut = false;
        fadeHeight = centerY;
        game.loadLevel( level );
    }

    /**
     * Unloads the level's resources before dropping the reference, so it is harmless to call when
     * no game exists.
     */
    void releaseGame( )
    {
        if ( game != null )
        {
            game.unloadLevel( );
            game = null;
        }
        System.gc( );
    }

    public void playSoundEffect( int index )
    {
         canvas.playSoundEffect(index);
    }
    public void vibrateFor(int index){
        canvas.vibrateFor(index);
    }

    /**
     * Paints the game, the soft-key bar and then the fade band on top. While fading in, the "level
     * N" banner replaces the win or pause message, and its outline switches between fillColor and
     * red on alternate frames because frameCount's lowest bit flips each tick.
     */
    public void paintFrame( Graphics g )
    {
        if ( showingResults )
        {

            paintResults( g );
            return;
        }
        game.paint( g );
        drawCommands(g);
        Sheet.setClipToScreen(g );
        String s = "";
        drawFadeIn( g );
        // A message is only picked while the game is not over, and a win takes priority over the
        // pause text.
        if ( !gameOver )
        {
            if ( won )
                s =strings[25];
            else if ( paused )
                s = strings[24];
        }
        if ( fadingIn )
        {
            drawOutlinedText(g,(strings[20])+" "+level+" "+ strings[26],centerX,screenHeight>>1,( Graphics.HCENTER | Graphics.BASELINE ), 0xFAFAFA ,  ( (frameCount & 1) == 0 ? fillColor : 0xff0000 ) );
            return;
        }
        if (s.length()>0)
                drawText( g, s, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.BASELINE );
    }
    /**
     * index is the game action, used as the index of the player's movement flag that was set on
     * the key press.
     */
    public void keyReleased(int keyCode,int index)
    {
        game.player.setFlag( index, false );
    }
    /**
     * Ignores keys during the fade-in. Once the results page has counted all four rows, a key
     * either ends the game or advances a level; otherwise it drives the player or pauses.
     */
    public void keyPressed(int keyCode,int index )
    {
        if (fadingIn)  return;
        if ( showingResults && resultIndex >= 4 )
        {
            if ( gameOver )
            {
                // insertHighScore opens the name entry when the score qualifies; otherwise the
                // game is freed and the title menu comes back.
                if (!insertHighScore(score)){
                    logMemory("Release GamePlay");
                    releaseGame();
                    logMemory("Load Cover");
                    loadCover();
                    logMemory("Show Menu");
                    showMenu();
              }
            }
            else if ( fadingOut )
            {
                if ( ++level <= maxLevel )
                {
                    // saveData has to be filled before releaseGame drops the game, because the
                    // lives are read from game.player.
                    saveData[0] = (byte) level;
                    saveData[1] = (byte) game.player.lives;
                    releaseGame( );
                    try
                    {
                        loadCover();
                        showSavePrompt();
                    }
                    catch( Exception ex)
                    {
                        ex.printStackTrace();
                    }
                }
                else
                {
                    // Past maxLevel there is no save prompt: the ending text is wrapped to the
                    // screen width less 8 pixels, and the win adds a 1000-point bonus.
                    releaseGame();
                    state=stateEnding;
                    wrappedText = wrapText( strings[32], screenWidth-8);
                    try
                    {
                        endingImage = new Sheet("ending") ;
                    }
                    catch(Exception ex)
                    {
                        logMessage("Load Win Img:"+ex);
                    }
                    won = true;
                    score+=1000;
                }
            }
            return;
        }

        if ( !( paused || gameOver ) )
        {
            // The back command (-667) pauses play and opens the pause menu, keeping the frame
            // count so it can be restored.
            if ((keyCode==-667) ){
                paused=true;
                savedFrame = frameCount;
                buildPauseMenu();
                return;
            }
            // FIRE shoots once per press; any other action sets a held flag that keyReleased
            // clears.
            if (index == Canvas.FIRE)
            {
                game.player.fire( );
            }
            else game.player.setFlag( index, true );
            return;
        }
        // When paused or after game over, any key clears the pause and restores the frame count
        // saved when the pause began.
        paused = false;
        frameCount = savedFrame;

    }
    /**
     * Each call fills a band 2*fadeHeight tall centred on centerY, then shrinks it. For example,
     * with centerY 104 and fadeSpeed 6 the height runs 104, 98, … 2, then goes to -4, so the fade
     * ends on the 18th paint.
     */
    void drawFadeIn( Graphics g )
    {
        if ( !fadingIn )
            return;
        Sheet.setClipToScreen(g );
        g.setColor( fillColor );
        g.fillRect( 0, centerY - fadeHeight, screenWidth, fadeHeight << 1 );
        fadeHeight -= fadeSpeed;
        if ( fadeHeight < 0 )
        {
            fadingIn = false;

        }
    }
    /**
     * The reverse of drawFadeIn: the band grows each call, and once it is taller than centerY the
     * results page starts with its row index and counter at zero.
     */
    void drawFadeOut( Graphics g )
    {
        if ( !fadingOut && !gameOver )
            return;
        Sheet.setClipToScreen(g );
        g.setColor( fillColor );
        g.fillRect( 0, centerY - fadeHeight, screenWidth, fadeHeight << 1 );
        fadeHeight += fadeSpeed;
        if ( fadeHeight > centerY )
        {
            showingResults = true;
            resultIndex = 0;
            resultTimer = 0;
        }
    }
    /**
     * Save prompt screen: the cover art, a title, the two infoLines and the soft keys.
     */
    void paintInfo( Graphics g )
    {
        g.drawImage(coverImage.image,centerX,0,Graphics.TOP|Graphics.HCENTER);
        // Draw title
        drawTitledLines(g, strings[12], infoLines);
        // Draw OK and Exit Commands
        drawCommands(g);
    }
    /**
     * The TextBox takes at most 6 characters; the name is stored when commandAction receives its
     * OK command.
     */
    void showNameInput()
    {
        nameInput = new TextBox(strings[18], "", 6, TextField.ANY);
        nameInput.addCommand(new Command(strings[33],Command.OK,1));
        nameInput.setCommandListener(this);
        display.setCurrent(nameInput);
    }
    /**
     * Freezes frameCount while paused, so the game's frame-driven timing also stops.
     */
    public void tickFrame( )
    {
        if ( paused )
            return;
        frameCount++;
    }

    /**
     * A deadline of 0 tells paintLogo to start the two-second timer on its first paint.
     */
    void loadLogo() throws  Exception
    {
        logoImage =  new Sheet("logo");
        deadline = 0;
        animTick = 0;
    }
    /**
     * Clears the screen and draws the logo on the first paint only. After two seconds, or sooner
     * when onAction sets the deadline to now on a key press, it switches to the intro and loads
     * the cover screen.
     */
    void paintLogo( Graphics g )
    {
        if (deadline==0){
            deadline = System.currentTimeMillis() + 2000;
            g.setColor(0xFFFFFF);
            g.fillRect(0,0,screenWidth,screenHeight);
            g.drawImage(logoImage.image, centerX, screenHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
        }
        if (deadline<System.currentTimeMillis()){
            state=stateIntro;
            try{  initCoverScreen();  } 
            catch(Exception e){ logMessage("InitCover:"+e); }
        }
    }

    /**
     * Example: "Exit" returns 1 because 'E' is the second letter; an empty string, or one whose
     * first letter is not in commandLetters, returns -1.
     */
    public int findLetterIndex( final String s )
    {
        if ( s.length( ) < 1 )
            return -1;
        for ( int i = 0; i < commandLetters.length( ); i++ )
            if ( s.charAt( 0 ) == commandLetters.charAt( i ) )
                return i;
        return -1;
    }
    /**
     * Frees the logo before loading the command bar and cover art. Both soft keys start hidden
     * (-1), and commandY places the bar along the bottom edge.
     */
    void initCoverScreen() throws Exception
    {
        logoImage = null;
        System.gc();
        commandBar = new Sheet("cmd",1,8);
        commandY = screenHeight - commandBar.frameHeight;
        leftCommandIndex=-1; rightCommandIndex=-1;
        loadCover( ); // load cover and machine
        slideShift = 8;
        deadline=System.currentTimeMillis()+2000;
        canvas.playSoundEffect(0);
    }
    /**
     * Draws the machine image at x = -(2^slideShift), reading the value before the decrement:
     * shifts 8, 7, … 0 give -256, -128, … -1. After the frame drawn at shift 0 the shift becomes
     * -1 and the title menu takes over, so the slide lasts nine paints.
     */
    void paintMenuIntro( Graphics g )
    {
        g.drawImage(coverImage.image, centerX, 0, Graphics.TOP|Graphics.HCENTER);
        // slide the machine in from the left
        int x = -(1 << slideShift--);
        g.drawImage(machineImage.image, x,Sheet.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
        g.setColor( 0xFFFFFF );
        g.setFont( smallFont);
        g.drawString("(c)2004 Palecrest.", centerX, Sheet.screenHeight -5, Graphics.BOTTOM | Graphics.HCENTER);
        if (slideShift<0){
            state=stateTitleMenu;
            try{loadMenuAssets();}
            catch(Exception ex){logMessage("InitMenu:"+ex);}
        }

    }
    /**
     * Loads the hand pointer and the digit strip that the menus, high scores and results draw
     * with, then opens the title menu.
     */
    void loadMenuAssets() throws Exception {
        handSprite = new Sheet("hand",2,1);

            digitSprite = new Sheet("integer",13,1);
        menuSpacing = 40;
        showMenu();
    }

    /**
     * Maps each character to a frame of the digit strip: '0'–'9' give 0–9, '+' 10, '-' 11 and 'x'
     * 12. Any other character, such as a space, draws nothing but still takes up its slot. With
     * reverse set, the text is right-aligned so that it ends at x: for "120" with 6-pixel frames
     * at x 169 it starts at 151. The return value is the full width, including skipped characters.
     */
    int drawDigits(Graphics g, String s, int x, int y, boolean reverse){
        for (int i=0;i<s.length();i++){
            char c = s.charAt(i);
            int index;
            switch(c){
                case '+': index=10;break;
                case '-': index=11;break;
                case 'x': index=12;break;
                default: index=(c-'0');
            }
            if (index<0||index>digitSprite.frameCount) continue;
            int dx = x+i*digitSprite.frameWidth;
            if (reverse)
                dx=x-(s.length()-i)*digitSprite.frameWidth;
            digitSprite.drawFrame(g,dx,y,index);
        }
        return s.length() * digitSprite.frameWidth;

    }

    /**
     * Does nothing once the cover is loaded; the cover and the machine image are always loaded
     * together.
     */
    void loadCover()
    {
        if (coverImage!=null) return;
        try
        {
            coverImage = new  Sheet("cover");
            machineImage = new  Sheet("machine");
        }catch(Exception e) { logMessage("Load Cover:"+e); }
    }
    /**
     * Returns to the title menu with the first entry selected; the cover is reloaded if play had
     * freed it.
     */
    void showMenu()
    {
        selectedIndex = 0;
        setCommands( strings[0], strings[1] );
        state = stateTitleMenu;
        loadCover();
    }
    /**
     * Draws the text four times, shifted one pixel in each direction in the outline colour, then
     * once on top in the fill colour. The returned width adds 2 pixels for the outline.
     */
    int drawOutlinedText( Graphics g, String s, int x, int y, int anchor,
            int fGColor,int fGOutline)
    {
        g.setColor( fGOutline);
        g.drawString( s, x + 1, y, anchor );
        g.drawString( s, x - 1, y, anchor );
        g.drawString( s, x, y + 1, anchor );
        g.drawString( s, x, y - 1, anchor );
        g.setColor( fGColor );
        g.drawString( s, x, y, anchor );
        return g.getFont( ).stringWidth( s ) + 2;
    }
    int drawText( Graphics g, String s, int x, int y, int anchor )
    {
       return drawOutlinedText( g, s, x, y, anchor,
             0xFFFFFF, 0 );
    }

    /**
     * A command index of -1, or any index outside the bar's frame count, leaves that corner empty.
     */
    void drawCommands( Graphics g )
    {

        if ( leftCommandIndex >= 0 && leftCommandIndex < commandBar.frameCount )
            commandBar.drawFrame( g, 0, commandY,leftCommandIndex);
        if ( rightCommandIndex >= 0 && rightCommandIndex < commandBar.frameCount )
            commandBar.drawFrame( g, screenWidth - commandBar.frameWidth, commandY,rightCommandIndex);
    }

    /**
     * Shows only the selected menu entry, between two hand sprites that shift by one pixel on
     * alternate frames. On screens at least 176 pixels tall the text moves down to y 68.
     */
    void paintTitleMenu( Graphics g )
    {
        if (screenHeight>=176) titleY=68;
        g.drawImage(coverImage.image,centerX,0,Graphics.TOP|Graphics.HCENTER);
        g.drawImage(machineImage.image,0, Sheet.screenHeight,Graphics.BOTTOM|Graphics.LEFT);
        g.setFont(boldFont);
        drawText(g,menuItems[selectedIndex],centerX,titleY,Graphics.HCENTER | Graphics.TOP);
        int ty=titleY+(boldFont.getHeight()>>1)-(handSprite.frameHeight>>1);
        handSprite.drawFrame(g,5-(frameCount&1),ty,0);
        handSprite.drawFrame(g,screenWidth-handSprite.frameWidth-5+(frameCount++&1),ty,1);
        drawCommands(g);
    }

    /**
     * Fills every slot with a default name and a score of 0, then lets loadHighScores overwrite
     * them from the store.
     */
    protected void initHighScores(int count)
    {
        highScores = new int[count];
        highScoreNames = new String[count];
        for (int i = 0; i < count; i++)
        {
            highScores[i] = 0;
            highScoreNames[i] = "Palecrest";
        }
        loadHighScores();
    }

    /**
     * The record holds an int score followed by a UTF name for each slot in turn. An empty store
     * is seeded by writing the current defaults.
     */
    protected void loadHighScores()
    {
        RecordManager store = new RecordManager();
        try
        {
            store.open("HighScore");
            if(store.recordCount()==0){ store.close(); saveHighScores();   return; }
            store.nextRecord();
            for (int i = 0; i < highScoreNames.length; i++)
            {
                highScores[i] = store.readInt();
                highScoreNames[i] = store.readUTF();
            }
            store.close();
        }
        catch (Exception ex)
        {
            logMessage(ex.toString() );
        }
    }

    /**
     * Clears the store and writes all slots as one record, in the same layout that loadHighScores
     * reads.
     */
    protected void saveHighScores()
    {
        RecordManager store = new RecordManager();
        try
        {
            store.open("HighScore");
            store.clearStore();
            for (int i = 0; i < highScoreNames.length; i++)
            {
                store.writeInt(highScores[i]);
                store.writeUTF(highScoreNames[i]);
            }
            store.commitRecord();
            store.close();
        }
        catch (Exception ex)
        {
            logMessage(ex.toString() );
        }
    }

    /**
     * Finds the first slot holding a strictly lower score, so a tie never pushes an existing entry
     * down. With scores 500, 300, 100, a new 300 goes into slot 2 and the list becomes 500, 300,
     * 300, with the old 100 dropped. The slot keeps the previous name until commandAction writes
     * the entered one at newEntryIndex. Returns false, changing nothing, when the score does not
     * place.
     */
    public boolean insertHighScore(int newScore)
    {
        for (int i = 0; i < highScores.length; i++)
        {
            if (highScores[i] < newScore)
            {
                // move high scores down
                for (int k = highScores.length - 1; k > i; k--)
                {
                    highScores[k] = highScores[k - 1];
                    highScoreNames[k] = highScoreNames[k - 1];
                }
                // insert new score
                highScores[i] = newScore;
                newEntryIndex = i;
                releaseGame();
                showNameInput();
                return true;
            }
        }
        return false;
    }

    /**
     * Draws lines centred from y 8, one small-font line height plus one pixel apart.
     */
    void drawLines( Graphics g, String[] lines )
    {
        int y = 8;
        g.setFont( boldFont );
        int spacing = smallFont.getHeight( ) + 1;
        g.setFont( smallFont );
        y=8;
        for (int i = 0; i < lines.length; i++)
        {
            drawText( g, lines[i], centerX, y, Graphics.HCENTER | Graphics.TOP);
            y += spacing;
        }
    }

    /**
     * Draws the title at y 50 and the lines below it starting at y 70.
     */
    void drawTitledLines( Graphics g, String title, String[] lines )
    {
        int y = 70;
        g.setFont( boldFont );
        int spacing = smallFont.getHeight( ) + 1;
        drawText( g, title, centerX, 50, Graphics.HCENTER | Graphics.TOP);
        g.setFont( smallFont );
        y=70;
        for (int i = 0; i < lines.length; i++)
        {
            drawText( g, lines[i], centerX, y, Graphics.HCENTER | Graphics.TOP);
            y += spacing;
        }
    }

    /**
     * On screens at least 120 pixels tall the list starts at y 40 with 3 extra pixels between
     * rows; on screens at least 176 tall it starts at y 68. Names are left-aligned at x 7, and
     * scores are right-aligned to end 7 pixels from the right edge, centred vertically in their
     * row.
     */
    void paintHighScores( Graphics g )
    {
       	final boolean tallScreen = (screenHeight >= 120);
        g.drawImage(coverImage.image,centerX,0,Graphics.TOP|Graphics.HCENTER);
        int y = tallScreen ? 40 : 10;
        if (screenHeight>=176) y=68;
        int spacing = smallFont.getHeight( );
        if (tallScreen)
            spacing += 3;
        g.setFont( smallFont );
        drawText( g, strings[9], centerX, y , Graphics.HCENTER | Graphics.TOP );
        y += spacing + 2;
        for (int i = 0; i < highScores.length; i++ )
        {
            Sheet.setClipToScreen(g);
            drawText( g, "" + ( i + 1 ) + ". " + highScoreNames[i], 7, y, Graphics.LEFT | Graphics.TOP);
            drawDigits(g,""+highScores[i],screenWidth-7,y+(spacing-digitSprite.frameHeight)/2,true);
            y += spacing;
        }
        drawCommands(g);
    }

    /**
     * Moves the selection one step and wraps around at either end of items.
     */
    protected void moveSelection( boolean up,String[] items )
    {
        if ( up )
        {
            if ( --selectedIndex < 0 )
                selectedIndex = items.length - 1;
            return;
        }
        if ( ++selectedIndex >= items.length )
            selectedIndex = 0;
    }

    /**
     * Up or left moves back, and right or down moves forward. Entry 1, the settings menu, is
     * skipped when the device has neither sound nor vibration. FIRE is turned into the confirm
     * code -666; -667 exits the MIDlet.
     */
    void handleMenuKey( int v, int index )
    {
        switch ( index )
        {
            case Canvas.UP:
            case Canvas.LEFT:
                moveSelection( true, menuItems );
                // skip the settings entry when there is nothing to set
                if ( selectedIndex == 1)
                    if (!canvas.hasSound() && !canvas.hasVibration())
                        moveSelection(true,menuItems);
                return;
            case Canvas.RIGHT:
            case Canvas.DOWN:
                moveSelection( false, menuItems );
                if ( selectedIndex == 1 )
                    if (!canvas.hasSound() && !canvas.hasVibration())
                        moveSelection(false,menuItems);
                return;
            case Canvas.FIRE:
                v = -666;
                break;
            default:
                break;
        }
        if ( v == -666 )
            activateMenuItem( );
        else if ( v == -667 )
            GameMIDlet.exitGame( );
    }

    /**
     * Greedy word wrap. A trailing space is added so the last word also ends at a space, and the
     * width limit grows by one space because of how line breaks are measured. For each space, the
     * text from the start of the line up to it is measured. If it is too wide, the line is cut at
     * the last space that fitted and the same space is tried again on the new line. Example: "aa
     * bb cc" where "aa bb cc" is too wide gives "aa bb" and "cc". Returns null if an exception
     * occurs.
     */
    String[] wrapText(String msg,int maxWidth )
    {
        String[] lines = null;
        maxWidth+=smallFont.charWidth(' ');
        try{
        Vector v = new Vector();

        String t = msg+" ";
        int len = t.length();
        // Collect the positions of all spaces
        int space[] =new int[64]; int k=0;
        for (int i=0;i<len;){
            int indexj = t.indexOf(' ',i);
            space[k++]=indexj;
            i=indexj+1;
        }
        int[] space2 = new int[k];
        System.arraycopy(space,0,space2,0,k);
        int old=0; int last_right=space2[0];
        for (int i=0;i<space2.length;i++){

            String so = t.substring(old,space2[i]).trim();
            if (smallFont.stringWidth(so)>maxWidth){
                    // Add a valid line
                    v.addElement(t.substring(old,last_right).trim());
                    // Reset old and i to consume from beginning
                    old = last_right+1; i--;
            }
            else
            if (i==space2.length-1)  v.addElement(t.substring(old).trim());
            else last_right=space2[i];
        }
        lines = new String[v.size()];
        v.copyInto(lines);
        v=null;
        System.gc();
            } catch (Exception e) { 
        
                e.printStackTrace();
            }
        return lines;
    }

    /**
     * Black background with the ending image centred, and the wrapped ending text drawn over it
     * from the top.
     */
    void paintEnding( Graphics g )
    {
        g.setColor(0);
        g.fillRect(0,0,screenWidth,screenHeight);

        g.setFont( boldFont );
        g.drawImage(endingImage.image,centerX,centerY,Graphics.VCENTER|Graphics.HCENTER);
        drawLines( g, wrappedText );
    }

    /**
     * Entry 0 opens the save menu when a saved game exists, and otherwise starts a new game at
     * level 1 with score 0. Entry 2 reloads the scores from the store before showing them.
     */
    void activateMenuItem(){
        canvas.playSoundEffect(1);
        switch ( selectedIndex )
        {
            case 0: // new game, or the saved game menu if a save exists
                if (loadSavedGame())
                {
                    state = stateSaveMenu;
                    selectedIndex = 0;
                    canvas.changeCommandExit(strings[4]);
                    break;
                }
                score=0;
                level=1;
                resetGame();
                startGameplay();
                break;
            case 1: // settings
                buildSettingsMenu();
                break;
            case 2: // high scores
                state = stateHighScores;
                canvas.changeCommandOk("");
                canvas.changeCommandExit(strings[4]);
                loadHighScores();
                break;
            case 3: // help
                showHelpForm();
                break;
            case 4: // about
                showAboutForm();
                break;
            default:
                break;
        }
        if (selectedIndex == 2)
            canvas.changeCommandOk("");
    }

    /**
     * Clears the held movement flags so that a key still down when the pause began does not keep
     * the player moving after play resumes.
     */
    public void pauseGame( )
    {
       if (game!=null)
       game.player.clearFlags();
        paused = true;
        savedFrame = frameCount;
    }
    /**
     * Up and down wrap the selection, while left and right do nothing here. Callers check v
     * themselves for confirm.
     */
    void moveMenuCursor( int v, int index, String[] items ) {
        switch (index) {
            case Canvas.UP:
                if (--selectedIndex < 0)  selectedIndex = items.length - 1;
                return;
            case Canvas.DOWN:
                if (++selectedIndex >= items.length) selectedIndex = 0;
                return;
            case Canvas.FIRE:  v = -666;
                break;
            default:
                break;
        }
    }
    /**
     * The panel's title is the main menu label at titleIndex.
     */
    void drawOptionMenu( Graphics g ,boolean transMode,int titleIndex, String[] items )
    {
        drawMenuPanel( g, transMode, menuItems[titleIndex] , items );
    }

    /**
     * Centres a block of items + 2 rows vertically: the title sits in the first row and the items
     * start two rows down. The panel width is the widest item rounded up to an even number so that
     * halving centres it exactly; a widest item of 45 gives 46 and boxX = centerX - 23 - dx. In
     * transMode a two-colour frame is filled behind the panel. The hands point at the selected row
     * and wiggle by one pixel each frame.
     */
    void drawMenuPanel( Graphics g, boolean transMode,String title, String[] items )
    {
        int spacing = smallFont.getHeight( ) + 1;
		int totalHeight = ( items.length + 2 ) * spacing;
		int boxY = (screenHeight - totalHeight) >> 1;
		int dy = ( handSprite.frameHeight - spacing ) / 2;
		int dx = handSprite.frameWidth + 4;

		g.setFont( boldFont );
		// get max string width
		int boxWidth=0;
		for (int i=0;i<items.length;i++)
		{
			int w = smallFont.stringWidth( items[i] );
			if (boxWidth<w) boxWidth=w;
		}
		// get an even number
		boxWidth+=(boxWidth%2);

		int boxX = centerX - (boxWidth>>1)-dx;
		int adjustWidth = boxWidth+(dx<<1);
       if(transMode)
    	{
			Sheet.setClipToScreen(g);
			g.setColor( 0xffcc00);
			g.fillRect( boxX-6, boxY-4, adjustWidth+12, totalHeight+12 );
			g.setColor( fillColor);
			g.fillRect( boxX-4, boxY-2, adjustWidth +8, totalHeight+8 );
		}
        drawText( g, title, centerX, boxY + 4, Graphics.HCENTER | Graphics.TOP);
        g.setFont( smallFont );
        int y = boxY + ( spacing << 1 );
		int ty = y;
        for ( int i = 0; i < items.length; i++ )
        {
            drawText( g, items[i], centerX, y, Graphics.HCENTER | Graphics.TOP);
            if ( i == selectedIndex )
                ty = y - dy;
            y += spacing;
        }
		handSprite.drawFrame(g,boxX+( frameCount &1),ty,1);
		handSprite.drawFrame(g,boxX+adjustWidth-handSprite.frameWidth-(frameCount&1),ty,0);
        frameCount++;
    }

	void paintSaveMenu( Graphics g )
	{
        g.drawImage(coverImage.image,centerX,0,Graphics.TOP|Graphics.HCENTER);
		drawOptionMenu(g,false,0,saveMenuItems);
        drawCommands(g);
	}

	/**
	 * The record is the saveData bytes followed by the score as an int, the order that
	 * loadSavedGame reads back.
	 */
	void saveGame()
	{
		RecordManager store = new RecordManager( );
        try
        {
            store.open("IronSave");
            store.clearStore();
            store.writeBytes(saveData);
            store.writeInt(score);
            store.commitRecord();
            store.close();
		}
        catch (Exception ex)
        {
            logMessage(ex.toString() );
        }

	}
	/**
	 * Entry 0 starts over at level 1 with score 0. Entry 1 keeps the level and score read by
	 * loadSavedGame, and the saved lives are applied after startGameplay because resetGame creates
	 * a new player.
	 */
	void startSelectedSave()
	{
		canvas.playSoundEffect(1);
		if (selectedIndex==0){ score=0; level=1;}
		resetGame();
        startGameplay()	;
		if (selectedIndex==1)
            game.player.lives=saveData[1];
	}
    /**
     * Shown after a finished level. Confirm writes the save and back skips it; onAction handles
     * both.
     */
    public void showSavePrompt()
    {
        state=stateSavePrompt;
        canvas.changeCommandOk(strings[5]);
        canvas.changeCommandExit(strings[31]);
        infoLines[0]=strings[13];
        infoLines[1]=strings[14];
    }
	// true when a saved game was found and read
	boolean loadSavedGame ()
	{
	  RecordManager store = new RecordManager( );
        try
        {
            logMessage("Open Record:"+store);
            store.open("IronSave");
            if (store.recordCount() > 0)
            {
                logMessage("Read:"+ store);
                store.nextRecord();
                for (int i=0;i< saveData.length;i++)
                    saveData[i] = store.readByte();
                score = store.readInt();
                saveMenuItems[1]= strings[17]+" "+saveData[0];
                level = saveData[0];
                store.close();
                return true;
            }
            logMessage("Close Record:"+ store);
            store.close();
        }
        catch (Exception ex)
        {
            logMessage(ex.toString() );
        }
		return false;
	}
	/* Load Settings, writing defaults when none are stored */

	void loadSettings()
	{
        RecordManager store = new RecordManager( );
        try
        {
            store.open("Setting");
            if(store.recordCount()==0){ store.close(); logMessage("Save Setting"); saveSettings();   return;   }

            store.nextRecord();
            soundOn = store.readByte()==0x01;
            vibrationOn = store.readByte()==0x01;
            difficulty = store.readByte();
            store.close();
        }
        catch (Exception ex)
        {
            logMessage("Load Setting Error:"+ex);
        }
	}

	/* Save Settings */
	/* Byte array  0 = Sound, 1 = Vibration, 2 = Difficulty */
	void saveSettings()
	{
         RecordManager store = new RecordManager();
         byte[] bytes = new byte[] {(byte)( soundOn ? 1:0 ),(byte)( vibrationOn ? 1 : 0 ),difficulty};

         try
         {
             store.open("Setting");
             store.clearStore();
             store.writeBytes(bytes);
             store.commitRecord();
             store.close();
         }
         catch (Exception ex)
         {
             logMessage(ex.toString() );
         }

	}

    /**
     * The pause menu is drawn over the last game frame: the soft-key corners are filled with the
     * background colour and the panel gets its frame. The settings menu reached from the title is
     * drawn over the cover art instead.
     */
    void paintSettings( Graphics g )
    {
        if (menuActions[firstIndex]==resetMode)
        {
            g.setColor(fillColor);
            g.setClip(0,commandY,screenWidth,commandBar.frameHeight);
            g.fillRect(0,commandY,commandBar.frameWidth,commandBar.frameHeight);
            g.fillRect(screenWidth-commandBar.frameWidth,commandY,commandBar.frameWidth,commandBar.frameHeight);
            drawMenuPanel(g,true,strings[3],menuOptions);
        }
        else {
            g.drawImage(coverImage.image,centerX,0,Graphics.TOP|Graphics.HCENTER);
            drawOptionMenu(g,false,1,menuOptions);
        }

        drawCommands(g);
    }

    /**
     * Shows the score and one row per monster type, up to four rows, counting the current row up
     * by one on every paint. With 3 kills of type 1 (5 points), the row shows 0, 1 and 2 over
     * three paints and adds 5 points each time, for 15 in total. The row is then finished and
     * later shows 3. A row with no kills adds nothing and finishes after one paint.
     */
    void paintResults(Graphics g)
    {
        Sheet.setClipToScreen(g);
        g.setColor( fillColor );
        g.fillRect( 0, 0, screenWidth, screenHeight );
        g.setFont(boldFont);
        int y =5;
        int spacing = boldFont.getHeight();

        drawText(g,(gameOver ? strings[19] : (strings[20]+" "+level) ),centerX,y,Graphics.TOP|Graphics.HCENTER);
        y+=spacing+4;
        g.setColor(0xffffff);
        g.drawString(strings[21],centerX,y,Graphics.RIGHT | Graphics.TOP);
        drawDigits(g,String.valueOf(score),centerX+10,y+((spacing-digitSprite.frameHeight)>>1),false);
        y+=spacing+4;
        int size = game.spriteSize+2;
        for (byte i=0;i<=resultIndex && i < 4;i++) {
            Sheet s = Monster.sheetForType(i);
            int dx = centerX - s.frameWidth - (digitSprite.frameWidth<<1);
            s.drawFrame(g,dx,y,0);
            dx+=s.frameWidth;
            Sheet.setClipToScreen(g);
            int count = game.killCounts[i];
            if (i==resultIndex){
                // count up the current row, scoring as it goes
                count = resultTimer++;
                if (game.killCounts[resultIndex]>0) score+=killPoints[i];
            }
            int dj = (game.spriteSize-digitSprite.frameHeight)>>1  ;
            drawDigits(g," x"+count,dx,y+dj,false);
            dx+=(digitSprite.frameWidth<<2);
            drawDigits(g," "+String.valueOf(count*killPoints[i]),dx,y+dj,false);
            y+=size;
        }
        // Once all four rows are counted, the soft keys appear. keyPressed waits for resultIndex
        // to reach 4 before acting.
        if (resultIndex>=4){ drawCommands(g);  }
        else
        {
            if (resultTimer>=game.killCounts[resultIndex]){
                resultIndex++;
                if (resultIndex==4) { canvas.changeCommandOk(strings[6]); canvas.changeCommandExit(""); }
                resultTimer=0;
            }
        }

    }
    /**
     * Action 0 quits to the main menu. Actions 1 and 2 flip sound or vibration, relabel the entry
     * in place and save the settings straight away.
     */
    void toggleSetting()
    {
        switch ( menuActions[selectedIndex] )
        {
            case 0:
                releaseGame();
                showMenu();
            break;
            case 1: //Sound
                soundOn = !soundOn;
                menuOptions[selectedIndex] = strings[22] +" : "+ strings[soundOn ? 28:29];
                saveSettings();
             break;
            case 2:// Vibration
                vibrationOn = !vibrationOn;
                menuOptions[selectedIndex] = strings[23]+" : "+ strings[ vibrationOn ? 28:29];
                saveSettings();
             break;
            default: break;
        }
        canvas.playSoundEffect(1);
    }
    void showOptionsMenu( )
    {
        selectedIndex = 0;
        canvas.changeCommandOk(strings[0]);
        canvas.changeCommandExit(strings[4]);
    }

    /**
     * Entry 0 is always the quit action; the sound and vibration entries are added only when the
     * device supports them, so with both supported the menu has 3 entries.
     */
    public void buildPauseMenu( )
    {
        int i = 1 + ((canvas.hasSound())?1:0) + ((canvas.hasVibration() )?1:0 ) ;
        menuOptions = new String[i];
        menuActions = new int[i];
        int j=0;
        menuActions[j] = resetMode;
        menuOptions[j++] = strings[30];
        if (canvas.hasSound())
        {
            menuActions[j]=1;
            menuOptions[j++] = strings[22] +" : "+ strings[soundOn ? 28:29];
        }
        if ( canvas.hasVibration() )
        {
            menuActions[j] = 2; // Vibration
            menuOptions[j++] = strings[23] +" : "+ strings[vibrationOn ? 28:29];
        }
        state = stateSettings;
        showOptionsMenu();
    }

    /**
     * Like the pause menu but without the quit entry, so it lists only the options the device
     * supports.
     */
    public void buildSettingsMenu()
    {
        int i = ((canvas.hasSound()) ? 1 : 0) + (canvas.hasVibration() ? 1 : 0);
        menuOptions = new String[i];
        menuActions = new int[i];
        int j=0;
        if (canvas.hasSound())
        {
            menuActions[j]=1;
            menuOptions[j++] = strings[22]+" : "+ strings[soundOn ? 28:29];
        }
        if ( canvas.hasVibration() )
        {
            menuActions[j] = 2; // Vibration
            menuOptions[j++] = strings[23]+" : "+ strings[vibrationOn ? 28:29];
        }
        state = stateSettings;
        showOptionsMenu();
    }
    /*
     * Strings Table Format
     * Total Strings (int)
     * then the strings (UTF), read from the last index down
    */
    String[] readStringTable(InputStream stream)
    {
        DataInputStream input = null;
        String[] results = null;
        try
        {
            input = new DataInputStream(stream);
            // Read TotalStrings
            results = new String[input.readInt()];
            for (int i=results.length;--i>=0; )
            {
                results[i] = input.readUTF();
            }
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            try
            {
                input.close();
                input = null;
                System.gc();
            }
            catch(Exception ex){}
        }
        return results;
    }
    /**
     * Loads images item1.png to item5.png and builds a form from string 35 to the end, inserting
     * one image before each of strings 42 to 46. A failed image load is only logged.
     */
    public void showHelpForm( )
    {
        Image[] img = new Image[5];
        try
        {
            for (int i=0;i<img.length;i++)
            img[i] = Image.createImage("/item"+(i+1)+".png");
        }catch(Exception e)
        {
            logMessage(e.toString( ));
        }
        helpForm = new Form(strings[10]);
        helpForm.addCommand(new Command(strings[4],Command.BACK,  0));
        for (int i=35;i<strings.length;i++)
        {
            if (i>=imageStartIndex && i<=(imageStartIndex+4))
            { helpForm.append(img[i-imageStartIndex]);}
            helpForm.append( strings[i]+"\n\n");
        }
		helpForm.setCommandListener( this);
		display.setCurrent( helpForm);
    }
    /**
     * The about text is appended in three blocks, and the back command is handled by
     * commandAction.
     */
    public void showAboutForm( )
    {
        aboutForm = null;
        System.gc();
        aboutForm = new  Form(strings[11]);
        aboutForm.addCommand( new Command(strings[4], Command.BACK, 0) );

        for(int i=0;i<aboutLines.length;i++)
		aboutForm.append( aboutLines[i] );
        aboutForm.setCommandListener( this );
		display.setCurrent( aboutForm );
    }
    /**
     * Back from help or about returns to the title menu and drops the forms. OK on the name box
     * stores the name, saves the table and shows the high scores. The canvas soft keys are handed
     * to onAction as -666 for OK and -667 for BACK.
     */
    public void commandAction(Command c,Displayable d)
    {
        if (d==helpForm || d==aboutForm)
        {
            display.setCurrent(canvas);
            showMenu( );
			helpForm=null;
            aboutForm=null;
            System.gc();
            return;
        }
        if (d==nameInput)
        {
        	if (c.getCommandType()==Command.OK )
			{
				highScoreNames[newEntryIndex]= nameInput.getString();
				saveHighScores();
				display.setCurrent(canvas);
				releaseGame();
				loadCover();
                state=stateHighScores;
		        canvas.changeCommandOk("");
				canvas.changeCommandExit(strings[4]);
			}
	    }
        if (d==canvas)
        {
            if (c.getCommandType()==Command.OK)
                onAction(-666,9);
            if (c.getCommandType()==Command.BACK)
                onAction(-667,10);
        }
    }
    /**
     * FIRE always counts as confirm. Gameplay and the save prompt return early, so the back
     * fallback at the end applies only to the other states.
     */
    public void onAction(int v,  int index)
    {
        if(index==Canvas.FIRE) v=  -666;
        switch (state)
        {
            case stateLogo: deadline=System.currentTimeMillis();
            break;
            case stateIntro: deadline = System.currentTimeMillis(); // Any keys
            break;
            case stateTitleMenu: handleMenuKey( v,  index );
            break;
            case stateGameplay:  // Game play
                    if (game!=null) keyPressed(v,index);
            return;

            case stateHighScores: // top score OK
                if ( (v==-667) || (v==-666)) showMenu();
            break;

            case stateEnding: // results(win,lost) OK
                if ( (v==-667) || (v==-666) ){
                      endingImage=null;
                      System.gc();
                      if ( !insertHighScore( score ) )
                          showMenu();
                }
            break;
            case stateSettings:
                 moveMenuCursor(v, index, menuOptions);
                 if ( v == -666 ) toggleSetting();
                break;
            case stateSavePrompt:
                if (v==-666){
                    // An empty second line means the save was already written, so confirm now acts
                    // like back and continues.
                    if (infoLines[1].length()<1) v=-667;
                    else
                    {
                        saveGame();
                        infoLines[0]=strings[27];
                        infoLines[1]="";
                        canvas.changeCommandOk(strings[6]);
                        canvas.changeCommandExit("");
                    }
                }
                // Continues to the next level, already incremented by keyPressed, with the lives
                // kept in saveData.
                if (v==-667)
                {
                    resetGame();
                    startGameplay();
                    game.player.lives=saveData[1];
                    }
                return;
            case stateSaveMenu:
                moveMenuCursor(v, index, saveMenuItems);
                if ( v == -666 ) startSelectedSave();
            break;
        }
        // Back from any state after the title menu returns to it, except in the pause menu, where
        // it resumes play.
        if ( state > stateTitleMenu  && v == -667 )
            if ( state == stateSettings && menuActions[firstIndex]==resetMode)
                startGameplay();
            else showMenu();
    }
    public void keyReleasedAt(int keyCode,int index)
    {
        if ( state == stateGameplay && game!=null)
            keyReleased(keyCode, index);
    }
    /**
     * rendering stays true for as long as the current state's painter runs.
     */
    public void paint(Graphics g)
    {
        rendering = true;
        Sheet.setClipToScreen(g);
        switch (state)
        {
            case stateLogo:
                paintLogo(g); break;
            case stateIntro:
                paintMenuIntro(g); break;
            case stateTitleMenu:
                paintTitleMenu(g);  break;
            case stateGameplay:
                tickFrame( ); paintFrame( g );  break;
            case stateHighScores:
                paintHighScores( g ); break;
            case stateEnding:
                paintEnding(g); break;
            case stateSettings:
                paintSettings(g); break;
            case stateSavePrompt:
                paintInfo(g);break;
            case stateSaveMenu:
                paintSaveMenu(g);
        }
        rendering = false;
    }

    public static void logMemory( String msg )
    {
        System.out.println( msg + "[MemFree]=" + Runtime.getRuntime( ).freeMemory( ) );
    }
    public static void logMessage(String msg)
    {
        System.out.println( msg );
    }
    static Random r = null;
    /**
     * Seeds the generator from the clock on first use and returns a value from 0 to max-1; max
     * must be positive.
     */
    public static int randomInt( int max )
    {
        if ( r == null )
        {
            r = new Random( );
            r.setSeed( System.currentTimeMillis( ) );
        }
        return ( Math.abs( r.nextInt( ) ) ) % max;
    }
    /**
     * Reads the named resource one byte at a time until the end of the stream and returns all of
     * it as one array.
     */
    public static byte[] readResource( Class owner , String name ) throws IOException
    {
        byte[] result = null;
        InputStream stream = owner.getResourceAsStream( name );
        ByteArrayOutputStream bos = new ByteArrayOutputStream( );
        int v;
        while ( ( v = stream.read( ) ) != -1 )
            bos.write( v );
        result = bos.toByteArray( );
        bos.close( );
        stream.close( );
        return result;
    }

}
