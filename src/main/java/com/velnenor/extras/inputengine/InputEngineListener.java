package com.velnenor.extras.inputengine;

/**
 * Receives the choices the user makes in the {@link InputEngine} on the watch.
 */
public interface InputEngineListener {

    /**
     * Called when the user sends one of the text resources.
     *
     * @param textResourceId the string resource id of the chosen text
     */
    void onTextResourceSelected(int textResourceId);

    /**
     * Called when the user sends an emoticon.
     *
     * @param emoticonText the text form of the emoticon, such as ":-)"
     */
    void onEmoticonResourceSelected(String emoticonText);

    /**
     * Called when the user sends one of the extra texts.
     *
     * @param extraText the chosen text
     */
    void onExtraTextSelected(String extraText);

    /**
     * Called when the input engine cannot go on.
     *
     * @param errorCode the error code; 1 when the user leaves the engine with the back key
     */
    void onError(int errorCode);
}
