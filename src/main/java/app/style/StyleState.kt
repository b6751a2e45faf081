package app.style

/** The state a CompatUtils kind reports from getState(). */
interface StyleState
