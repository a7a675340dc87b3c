package oracle.pg.common.messages;

/**
 * Marks the classes that report errors through {@link Message}; the message keys are the strings
 * passed to Message.
 */
public interface MesgConsts
{
}
