package app.command;

/**
 * Adds no state or behavior to BaseCommand.
 */
public class ParamCommand extends BaseCommand {

}
