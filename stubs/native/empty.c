/* Plain stand-in for the unnamed library that AudioToText loads first: it holds nothing. */
