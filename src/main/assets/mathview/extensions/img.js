/* Plain stand-in for MathJax's img extension (not bundled): nothing to do, images show as <img>. */
