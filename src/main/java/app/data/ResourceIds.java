package app.data;

/**
 * IDs of resources that are specific to this app.
 */
public final class ResourceIds
{
    /**
     * IDs of custom attributes.
     */
    public static final int[] resourceIds = new int[]
            {
                    2130968690,
                    2130968797,
                    2130968798,
                    2130968827,
                    2130968907
            };
}
