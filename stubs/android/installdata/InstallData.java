package installdata;

/**
 * Stand-in for the install-attribution SDK's result (not served here): the channel and the JSON data
 * an install was attributed with.
 */
public class InstallData {

    private final String channel;
    private final String data;

    public InstallData(String channel, String data) {
        this.channel = channel;
        this.data = data;
    }

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "InstallData{channel='" + channel + "', data='" + data + "'}";
    }
}
