package net.nativo.sdk.ntvconstant;

/**
 * Constants for the three different ad types
 */
public class NtvAdTypeConstants {

    //Native ad type
    public static final String AD_TYPE_NATIVE = "native";

    //Video ad type
    public static final String AD_TYPE_VIDEO  = "video";

    //Empty ad type
    public static final String AD_TYPE_NONE   = "none";
}
