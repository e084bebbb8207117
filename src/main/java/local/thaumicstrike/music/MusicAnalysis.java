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
    public static Result decode(Path mp3, Path pcm) throws IOException, JavaLayerException {
        long samples = 0; int channels = 0, rate = 0, n = 0; double[] squares = new double[256]; int[] counts = new int[256];
        try (InputStream in = new BufferedInputStream(Files.newInputStream(mp3)); OutputStream out = new BufferedOutputStream(Files.newOutputStream(pcm), 1 << 16)) {
            Bitstream bits = new Bitstream(in); Decoder decoder = new Decoder();
            for (Header header; (header = bits.readFrame()) != null; bits.closeFrame()) {
                SampleBuffer buf = (SampleBuffer) decoder.decodeFrame(header, bits); channels = buf.getChannelCount(); rate = buf.getSampleFrequency(); short[] s = buf.getBuffer();
                for (int i = 0; i < buf.getBufferLength(); i++, samples++) {
                    int w = (int) (samples / channels * 20 / rate); n = Math.max(n, w + 1);
                    if (w >= squares.length) { squares = Arrays.copyOf(squares, w * 2); counts = Arrays.copyOf(counts, w * 2); }
                    squares[w] += (double) s[i] * s[i]; counts[w]++; out.write(s[i]); out.write(s[i] >> 8);
                }
            }
        }
        if (channels == 0) throw new IOException("no MP3 frames");
        float[] energy = new float[n], onset = new float[n]; int best = 0;
        for (int i = 0; i < n; i++) energy[i] = counts[i] == 0 ? 0 : (float) (Math.sqrt(squares[i] / counts[i]) / 32768);
        for (int i = 1; i < n; i++) if ((onset[i] = Math.max(0, energy[i] - energy[i - 1])) > onset[best]) best = i;
        long frames = samples / channels; double duration = (double) frames / rate;
        // The clip start that puts the strongest onset at the blast (70 s)
        return new Result(2, frames, channels, rate, duration, Math.min(Math.max(0, best * 0.05 - 70), Math.max(0, duration - 75)), energy, onset);
    }
    private MusicAnalysis() {}
}
