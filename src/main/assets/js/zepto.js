/* Zepto stand-in: pages load it from here; no page of the stand-in server calls it. */
