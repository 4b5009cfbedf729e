/* Paper page script stand-in: the reader's built pages load it from here; no page of the stand-in server calls it. */
