package com.fluttercandies.flutter_image_compress.exception;

// The image-compress plugin's error: an image that could not be compressed.
public class CompressError extends Exception {
}
