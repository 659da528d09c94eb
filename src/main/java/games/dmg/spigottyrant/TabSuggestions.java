package games.dmg.spigottyrant;

import java.util.List;

public final class TabSuggestions {
    private TabSuggestions() {
    }

    /** The options that start with what was typed, ignoring case, in their order. */
    public static List<String> matching(String typed, List<String> options) {
        // An empty typed string matches every option; e.g. "as" matches "ASSASSIN".
        return options.stream().filter(option -> option.regionMatches(true, 0, typed, 0, typed.length())).toList();
    }
}
