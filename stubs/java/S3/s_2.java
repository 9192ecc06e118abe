/*
 * Stand-in for the moloco SDK's native ad style (S3.s_2; the SDK can't be had here). The code only
 * passes the style on, so it carries nothing.
 */
package S3;

public final class s_2 {
}
