package extractor;

/**
 * The media input a sample is read from. The library's caller supplies it and its TrackOutput
 * reads from it; the library only passes it on.
 */
public interface ExtractorInput {
}
