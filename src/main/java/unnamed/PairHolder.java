/*
 * Pairs a TextContext with an Assets object constructed from that same context.
 */
package unnamed;

public final class PairHolder
{
    public final TextContext owner;
    public final Assets helper;

    public PairHolder(TextContext textContext)
    {
        this.owner = textContext;
        this.helper = new Assets(textContext);
    }
}
