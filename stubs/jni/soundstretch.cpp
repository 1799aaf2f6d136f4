// Stand-in for the native soundstretch library that org.tecunhuman.AndroidJNI binds: JNI glue
// that reads a 16-bit PCM WAV file, runs it through Debian's libsoundtouch and writes the result
// as a 16-bit PCM WAV file.
#include <jni.h>
#include <soundtouch/SoundTouch.h>

#include <cstdint>
#include <cstdio>
#include <cstring>
#include <string>
#include <vector>

namespace {

uint32_t le32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t) p[3] << 24); }
uint16_t le16(const unsigned char *p) { return p[0] | (p[1] << 8); }

// Reads the fmt and data chunks; false unless the file is RIFF/WAVE, PCM, 16 bits a sample.
bool readWave(const char *path, int &channels, int &rate, std::vector<short> &samples) {
    FILE *f = fopen(path, "rb");
    if (!f) return false;
    unsigned char head[12];
    bool ok = fread(head, 1, 12, f) == 12 && !memcmp(head, "RIFF", 4) && !memcmp(head + 8, "WAVE", 4);
    bool format = false, data = false;
    unsigned char chunk[8];
    while (ok && !data && fread(chunk, 1, 8, f) == 8) {
        uint32_t size = le32(chunk + 4);
        if (!memcmp(chunk, "fmt ", 4) && size >= 16) {
            std::vector<unsigned char> fmt(size);
            ok = fread(fmt.data(), 1, size, f) == size && le16(&fmt[0]) == 1 && le16(&fmt[14]) == 16;
            channels = le16(&fmt[2]);
            rate = (int) le32(&fmt[4]);
            format = ok && channels > 0;
        } else if (!memcmp(chunk, "data", 4) && format) {
            samples.resize(size / 2);
            size_t n = fread(samples.data(), 2, samples.size(), f);
            samples.resize(n - n % channels);
            data = true;
        } else {
            ok = fseek(f, size + (size & 1), SEEK_CUR) == 0;
        }
    }
    fclose(f);
    return ok && data;
}

void put32(FILE *f, uint32_t v) { unsigned char b[4] = {(unsigned char) v, (unsigned char) (v >> 8), (unsigned char) (v >> 16), (unsigned char) (v >> 24)}; fwrite(b, 1, 4, f); }
void put16(FILE *f, uint16_t v) { unsigned char b[2] = {(unsigned char) v, (unsigned char) (v >> 8)}; fwrite(b, 1, 2, f); }

bool writeWave(const char *path, int channels, int rate, const std::vector<short> &samples) {
    FILE *f = fopen(path, "wb");
    if (!f) return false;
    uint32_t bytes = (uint32_t) samples.size() * 2;
    fwrite("RIFF", 1, 4, f); put32(f, 36 + bytes); fwrite("WAVEfmt ", 1, 8, f);
    put32(f, 16); put16(f, 1); put16(f, channels); put32(f, rate);
    put32(f, rate * channels * 2); put16(f, channels * 2); put16(f, 16);
    fwrite("data", 1, 4, f); put32(f, bytes);
    fwrite(samples.data(), 2, samples.size(), f);
    return fclose(f) == 0;
}

}  // namespace

// Writes in to out with tempo and rate changed by the given percents and pitch by the given
// semitones; 0 when written, -1 when in is not a 16-bit PCM WAV file or out can't be written.
extern "C" JNIEXPORT jint JNICALL Java_org_tecunhuman_AndroidJNI_00024SoundStretch_process(
        JNIEnv *env, jobject, jstring in, jstring out, jfloat tempo, jfloat pitch, jfloat rate) {
    const char *inPath = env->GetStringUTFChars(in, nullptr);
    const char *outPath = env->GetStringUTFChars(out, nullptr);
    std::string inName(inPath), outName(outPath);
    env->ReleaseStringUTFChars(in, inPath);
    env->ReleaseStringUTFChars(out, outPath);

    int channels = 0, sampleRate = 0;
    std::vector<short> input;
    if (!readWave(inName.c_str(), channels, sampleRate, input)) return -1;

    soundtouch::SoundTouch touch;
    touch.setSampleRate(sampleRate);
    touch.setChannels(channels);
    touch.setTempoChange(tempo);
    touch.setPitchSemiTones(pitch);
    touch.setRateChange(rate);

    std::vector<float> buffer(4096 * channels);
    std::vector<short> output;
    size_t frames = input.size() / channels;
    auto drain = [&]() {
        uint n;
        while ((n = touch.receiveSamples(buffer.data(), 4096)) > 0) {
            for (uint i = 0; i < n * channels; i++) {
                float v = buffer[i] * 32768.0f;
                output.push_back((short) (v > 32767.0f ? 32767.0f : (v < -32768.0f ? -32768.0f : v)));
            }
        }
    };
    for (size_t done = 0; done < frames; done += 4096) {
        size_t n = frames - done < 4096 ? frames - done : 4096;
        for (size_t i = 0; i < n * channels; i++) buffer[i] = input[done * channels + i] / 32768.0f;
        touch.putSamples(buffer.data(), (uint) n);
        drain();
    }
    touch.flush();
    drain();
    return writeWave(outName.c_str(), channels, sampleRate, output) ? 0 : -1;
}
