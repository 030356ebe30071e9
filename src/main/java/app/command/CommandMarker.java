package app.command;

/**
 * Has no members.
 */
public class CommandMarker {

}
