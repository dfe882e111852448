package info.solretor.filedownloaderpro.main.options;

import java.util.ArrayList;

// The commands the options screen returned, carried out one after the other by ApplicationModel.
public class OptionsCommander {
    private final ArrayList<String> commands;
    private int current = 0;

    public OptionsCommander(ArrayList<String> commands) {
        this.commands = commands;
    }

    public String getCurrentCommand() {
        return current < commands.size() ? commands.get(current) : null;
    }

    public void nextCommand() {
        current++;
    }
}
