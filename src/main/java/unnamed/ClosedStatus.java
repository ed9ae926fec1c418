/*
 * Fixed status for a closed state: never loading or retryable, with a warning icon, a translated
 * message, an empty subtitle, no details and no extras. It writes type "closed" into status JSON.
 */
package unnamed;

public final class ClosedStatus implements Resettable
{
    @Override
    public final boolean isLoading()
    {
        return false;
    }

    @Override
    public final Sized getDetails()
    {
        return null;
    }

    @Override
    public final String getSubtitle()
    {
        return "";
    }

    @Override
    public final String getIcon()
    {
        return "warning";
    }

    @Override
    public final String getText()
    {
        return Translator.translate("Nothing can be done...");
    }

    @Override
    public final void fillStatus(JsonObject status)
    {
        status.putString("type", "closed");
    }

    @Override
    public final boolean isRetryable()
    {
        return false;
    }

    /**
     * Dismissal has nothing to clean up.
     */
    @Override
    public final void onDismiss(JsonObject properties)
    {
    }

    @Override
    public final Combatant getExtras()
    {
        return null;
    }
}
