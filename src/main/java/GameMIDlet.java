import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the phone starts. The first start launches the game; later starts resume it.
 */
public final class GameMIDlet extends MIDlet {

    private boolean started;

    protected void startApp() {
        // startApp runs again after every pauseApp; only the first call launches the game.
        if (started) {
            Game.resumeGame();
            return;
        }
        started = true;
        GameScreen.launch(this, getAppProperty("MIDlet-Name"));
    }

    protected void pauseApp() {
        Game.pauseGame();
    }

    protected void destroyApp(boolean unconditional) {
    }
}
