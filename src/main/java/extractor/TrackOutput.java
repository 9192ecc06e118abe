package extractor;

import java.io.IOException;

/** Receives one track's samples. The library's caller supplies it. */
public interface TrackOutput {
    /**
     * Takes up to length bytes of the current sample from input and returns how many it took. With
     * allowEndOfInput, the end of the input is not an error.
     */
    int sampleData(ExtractorInput input, int length, boolean allowEndOfInput) throws IOException;

    /**
     * Ends a sample: its time, flags (1 marks a keyframe), size, and offset of its end from the
     * last byte given; cryptoData is the sample's encryption data, null when not encrypted.
     */
    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
