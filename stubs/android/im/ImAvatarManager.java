package im;

/**
 * Stand-in for the chat kit's avatar cache (part of the Tencent IM chat UI, not served here): keeps the
 * signed-in user's avatar URL that the chat screens would show.
 */
public final class ImAvatarManager {
    private static final ImAvatarManager instance = new ImAvatarManager();
    private String avatar;

    public static ImAvatarManager getInstance() {
        return instance;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
