/*
 * View contract whose single method, Submit, receives a token string.
 */
package english.education.learning_level_3.view;

public interface LoginView {
    void Submit(String token);
}
