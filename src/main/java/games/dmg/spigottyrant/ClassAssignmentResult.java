/*
 * The outcome of a class assignment, the players map to keep and the class's former holder.
 */
package games.dmg.spigottyrant;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public record ClassAssignmentResult(ClassAssignmentStatus status, Map<UUID, PlayerState> players,
        Optional<UUID> previousHolderId) {
}
