package unnamed;

/**
 * Package-private class with no members, state or behavior.
 */
class WebViewClientMarker {
}
