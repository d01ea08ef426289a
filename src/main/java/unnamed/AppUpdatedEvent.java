package unnamed;

/**
 * Event bus message without a payload.
 */
public class AppUpdatedEvent {
}
