/*
 * Stand-in for the FreeWheel ad SDK (tv.freewheel.*), which no Maven registry serves. It holds
 * only the members the app calls. It serves no ads: a request completes at once with no slots,
 * so the player goes straight to its content.
 */
package tv.freewheel.utils;

/**
 * String helpers of the SDK.
 */
public class StringUtils {

    /**
     * True for null, empty or whitespace-only strings.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
