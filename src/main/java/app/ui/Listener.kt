package app.ui

/** The listener a CompatUtils kind is tagged with. */
interface Listener
