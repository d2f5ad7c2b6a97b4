/*
 * Stand-in for the Nokia UI API's Sound, which no registry serves. There is no audio device, so
 * nothing is heard, but a play lasts as long as the sound would: a WAV for the length its header
 * gives; a tone sequence, which is not decoded, ends at once.
 */
package com.nokia.mid.sound;

public class Sound {
    private static final int FORMAT_WAV = 5;
    private static final int SOUND_PLAYING = 0;
    private static final int SOUND_STOPPED = 1;

    private final long length;
    private long end;

    public Sound(byte[] data, int type) {
        length = type == FORMAT_WAV ? wavLength(data) : 0;
    }

    public void play(int loops) {
        end = System.currentTimeMillis() + length * loops;
    }

    public void stop() {
        end = 0;
    }

    public int getState() {
        return System.currentTimeMillis() < end ? SOUND_PLAYING : SOUND_STOPPED;
    }

    /**
     * Milliseconds of sound in a RIFF WAVE file: the data chunk's size over the byte rate that the
     * fmt chunk gives.
     */
    private static long wavLength(byte[] data) {
        long byteRate = 0;
        for (int i = 12; i + 8 <= data.length; i += 8 + littleEndian(data, i + 4)) {
            String id = new String(data, i, 4);
            if (id.equals("fmt ")) {
                byteRate = littleEndian(data, i + 16);
            } else if (id.equals("data") && byteRate > 0) {
                return littleEndian(data, i + 4) * 1000L / byteRate;
            }
        }
        return 0;
    }

    private static int littleEndian(byte[] data, int i) {
        return (data[i] & 0xFF) | (data[i + 1] & 0xFF) << 8 | (data[i + 2] & 0xFF) << 16 | (data[i + 3] & 0xFF) << 24;
    }
}
