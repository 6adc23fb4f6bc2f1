/* Stand-in of the device's native media engine (libMediaEngine) for this build: MediaFile loads it
 * beside libAudioSDK; the stand-in functions all live in libAudioSDK (mediafile.c). */
