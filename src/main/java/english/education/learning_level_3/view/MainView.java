package english.education.learning_level_3.view;

/**
 * Implemented by the main screen to receive the version check message.
 */
public interface MainView {
    //Check app version
    void CheckVersion(String message);
}
