/*
 * Response holder with a status code, an extra value and a debug message. toString turns the code
 * into a ResponseCode name, and builder returns a ResourceEntry with layout 0 and empty entries.
 */
package unnamed;

public final class RequestMessage
{
    public int statusCode;
    public int extra;
    public String debugMessage;

    public static ResourceEntry builder()
    {
        ResourceEntry builder = new ResourceEntry(0);
        builder.layoutResId = 0;
        builder.entries = "";
        return builder;
    }

    @Override
    public final String toString()
    {
        int responseCode = statusCode;
        int i = Logger2.level;
        CodeMap map = ResponseCode.byCode;

        Integer key = responseCode;
        // Codes missing from the map print as RESPONSE_CODE_UNSPECIFIED rather than failing.
        ResponseCode resolved = map.containsKey(key) ? (ResponseCode) map.get(key) : ResponseCode.RESPONSE_CODE_UNSPECIFIED;
        return "Response Code: " + resolved.toString() + ", Debug Message: " + debugMessage;
    }

    public RequestMessage()
    {
    }
}
