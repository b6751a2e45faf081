package app.style

/** Looks up a colour by its key; null when there is none. */
typealias ColorProvider = (String) -> Any?
