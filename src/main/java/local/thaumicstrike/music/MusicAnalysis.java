/*
 * Decodes an MP3 frame by frame, writing each sample to a PCM file as 16-bit little-endian while
 * measuring every frame's RMS energy and its rise over the previous frame. The frame with the
 * largest rise sets the suggested start, and the arrays come back trimmed to the frames decoded.
 */
package local.thaumicstrike.music;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public final class MusicAnalysis {
    public record Result(int version, long frames, int channels, int sampleRate, double duration, double suggestedStart, float[] energy, float[] onset) {}
    // Energy per MP3 frame (about 26 ms); the suggested clip start puts the strongest onset at the blast (70 s)
    public static Result decode(Path mp3, Path pcm) throws IOException, JavaLayerException {
        long samples = 0; int channels = 0, rate = 0, n = 0; float[] energy = new float[1024], onset = new float[1024]; int best = 0;
        try (InputStream in = new BufferedInputStream(Files.newInputStream(mp3)); OutputStream out = new BufferedOutputStream(Files.newOutputStream(pcm))) {
            Bitstream bits = new Bitstream(in); Decoder decoder = new Decoder();
            for (Header header; (header = bits.readFrame()) != null; bits.closeFrame(), n++) {
                SampleBuffer buf = (SampleBuffer) decoder.decodeFrame(header, bits); channels = buf.getChannelCount(); rate = buf.getSampleFrequency(); double sum = 0;
                for (int i = 0; i < buf.getBufferLength(); i++) { short s = buf.getBuffer()[i]; sum += s * s; out.write(s); out.write(s >> 8); }
                // The arrays double when full, so the 1025th frame grows them to 2048.
                if (n == energy.length) { energy = Arrays.copyOf(energy, 2 * n); onset = Arrays.copyOf(onset, 2 * n); }
                // Dividing RMS by 32768 scales energy to about 0..1; onset keeps only rises, so a
                // quieter frame scores 0.
                energy[n] = (float) (Math.sqrt(sum / buf.getBufferLength()) / 32768); onset[n] = n == 0 ? 0 : Math.max(0, energy[n] - energy[n - 1]);
                if (onset[n] > onset[best]) best = n;
                samples += buf.getBufferLength();
            }
        }
        if (channels == 0) throw new IOException("no MP3 frames");
        long frames = samples / channels; double duration = (double) frames / rate, at = duration * best / n;
        // best / n places the peak as a fraction of the duration; e.g. a 200 s track peaking at
        // 100 s suggests 30 s, while a track no longer than 75 s gets 0.
        return new Result(2, frames, channels, rate, duration, Math.min(Math.max(0, at - 70), Math.max(0, duration - 75)), Arrays.copyOf(energy, n), Arrays.copyOf(onset, n));
    }
    private MusicAnalysis() {}
}
