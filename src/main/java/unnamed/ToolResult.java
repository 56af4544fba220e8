package unnamed;

/** What a pick tool's result did to the field that ran it. */
public enum ToolResult {
    /**
     * FAILED means the tool's result was not applied to the field.
     */
    SUCCESS, FAILED
}
