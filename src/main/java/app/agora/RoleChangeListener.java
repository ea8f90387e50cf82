package app.agora;

/**
 * The engine's answer to a role switch or a mute: 0 or more when it worked, below 0 when not.
 */
public interface RoleChangeListener {
    void onRoleResult(int code);

    void onMuteResult(int code);
}
