package app.api.result;

/**
 * Reply to a verification-mail request; it carries no data, its arrival means the mail was sent.
 */
public final class EmailSendResult {
}
