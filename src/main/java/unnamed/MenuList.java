package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/**
 * Item order from the appends below fixes the indices that commandAction maps to actions, so the
 * two must change together.
 */
class MenuList
//    MenuList Window. It lest the user select between 4 options::
//    PLAY::
//    Starts the game.
//
//    INSTRUCTIONS
//    Give instructions on how to play.
//
//    HIGH SCORE
//    Show the HighScore.
//
//    CONFIGURATION
//    Allows to configure the game.
extends List
implements CommandListener
{

    private MobileSoccer midlet;

    private javax.microedition.lcdui.Command exitCommand;

    /**
     * The icons are static and are reloaded by every new MenuList, so later instances replace the
     * images for all.
     */
    private static Image thePlayIcon;
    private static Image theInstructionsIcon;
    private static Image theConfigurationIcon;
    private static Image theHighScoresIon;

    MenuList(MobileSoccer midlet)  {
//    This creates the main menu window. At its creation time it loads all the menu icons.
        super("Mobile Soccer",Choice.IMPLICIT );
        this.midlet = midlet;

        setFitPolicy(Choice.TEXT_WRAP_ON );

//        Load menu icons.
        try {
            thePlayIcon =  Image.createImage("/menupics/Play.png");
            theInstructionsIcon =  Image.createImage("/menupics/Instructions.png");
            theConfigurationIcon = Image.createImage("/menupics/Configuration.png");
            theHighScoresIon =     Image.createImage("/menupics/HighScores.png");
        } catch (Exception e) {
            System.out.println ("Error loading menu icons images");
        };

        append("Play Game", thePlayIcon);
        append("Instructions", theInstructionsIcon);
        append("Configuration", theConfigurationIcon);
        append("High Scores", theHighScoresIon);
        exitCommand = new javax.microedition.lcdui.Command("Exit",javax.microedition.lcdui.Command.EXIT,1);
        addCommand(exitCommand);
        setCommandListener(this);
    }
    public void commandAction(Command command, Displayable displayable) {
        // An IMPLICIT list reports a chosen item through SELECT_COMMAND.
        if(command == (javax.microedition.lcdui.List.SELECT_COMMAND)){
            int value = getSelectedIndex();
            // The index is -1 when nothing is selected; otherwise it is bumped to match the
            // 1-based cases.
            if(value != -1)
                switch(++value){
                    case 1: //Play Game
                        midlet.userAction_NewGame();
                        break;
                    case 2: //Instructions
                        midlet.userAction_Instructions();
                        break;
                    case 3: //Configuration
                        midlet.userAction_Configuration();
                        break;
                    case 4: //High Scores
                        midlet.userAction_HighScore();
                        break;
                }
        }
        else if(command == exitCommand)
            midlet.userAction_Quit();
    }
    /**
     * Only item 0 is reset, using the shared static Play icon.
     */
    public void restoreMenu() {
        set(0, "Play Game", thePlayIcon);
    }

}
