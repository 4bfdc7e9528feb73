/*
 * Wires a new GameScreen and the MIDlet into Game's static fields and sizes the game to the
 * screen. It then adds an Exit command the screen itself listens to, shows the screen and runs it
 * on the calling thread.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Creates the game screen, shows it and runs the game loop on the launching thread.
 */
final class Launcher implements Runnable {

    private final MIDlet midlet;
    private final String text;

    Launcher(MIDlet midlet, String text) {
        this.midlet = midlet;
        this.text = text;
    }

    public void run() {
        GameScreen screen = new GameScreen();
        Game.midlet = midlet;
        Game.screen = screen;
        Game.text = text;
        Game.resize(screen.getWidth(), screen.getHeight());
        Game.cornerKeys = screen.hasPointerEvents();
        screen.addCommand(new Command("Exit", Command.EXIT, 1));
        screen.setCommandListener(screen);
        Display.getDisplay(midlet).setCurrent(screen);
        screen.run();
    }
}
