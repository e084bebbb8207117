package local.thaumicstrike.music;

import java.io.*;
import java.nio.file.*;
import java.util.Arrays;
import javazoom.jl.decoder.*;

public final class MusicAnalysis {
    private MusicAnalysis() {}
    public record Result(int version, long frames, int channels, int sampleRate, double duration, double suggestedStart, float[] energy, float[] onset) {}
    public static Result decode(Path mp3, Path pcm) throws IOException, JavaLayerException {
        long samples = 0; int channels = 0, rate = 0, n = 0; double[] sq = new double[256]; int[] count = new int[256];
        try (InputStream in = new BufferedInputStream(Files.newInputStream(mp3)); OutputStream out = new BufferedOutputStream(Files.newOutputStream(pcm), 1 << 16)) {
            Bitstream bits = new Bitstream(in); Decoder decoder = new Decoder(); byte[] bytes = new byte[0]; Header header;
            while ((header = bits.readFrame()) != null) {
                SampleBuffer buf = (SampleBuffer) decoder.decodeFrame(header, bits); bits.closeFrame();
                channels = buf.getChannelCount(); rate = buf.getSampleFrequency(); short[] s = buf.getBuffer(); int len = buf.getBufferLength();
                if (bytes.length < len * 2) bytes = new byte[len * 2];
                for (int i = 0; i < len; i++) {
                    int w = (int) ((samples + i) / channels * 20 / rate); // 0.05 s windows aligned to exact sample frames
                    if (w >= sq.length) { sq = Arrays.copyOf(sq, w * 2); count = Arrays.copyOf(count, w * 2); }
                    sq[w] += (double) s[i] * s[i]; count[w]++; n = Math.max(n, w + 1); bytes[2 * i] = (byte) s[i]; bytes[2 * i + 1] = (byte) (s[i] >> 8);
                }
                out.write(bytes, 0, len * 2); samples += len;
            }
        }
        if (channels == 0) throw new IOException("no MP3 frames");
        float[] energy = new float[n], onset = new float[n]; int best = 0;
        for (int i = 0; i < n; i++) energy[i] = count[i] == 0 ? 0 : (float) (Math.sqrt(sq[i] / count[i]) / 32768);
        for (int i = 1; i < n; i++) if ((onset[i] = Math.max(0, energy[i] - energy[i - 1])) > onset[best]) best = i;
        long frames = samples / channels; double duration = (double) frames / rate;
        return new Result(2, frames, channels, rate, duration, Math.min(Math.max(0, best * 0.05 - 70), Math.max(0, duration - 75)), energy, onset);
    }
}
