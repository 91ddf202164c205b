package com.dralatro.Q.babyplan.widget;

/**
 * Define the start and end state that {@linkplain SmoothImageView} will transform.
 *
 */
class TransformState {
    /**
     * The start & end rect of the transform.
     */
    ImageRect startRect, endRect;
    /**
     * The current rect while Transforming.
     */
    ImageRect currentRect;

    /**
     * The start & end scale of the transform.
     */
    float startScale, endScale;

    /**
     * The current scale while Transforming.
     */
    float scale;

    final SmoothImageView view;

    TransformState(SmoothImageView view) {
        this.view = view;
    }

    /**
     * Use start state for {@link #currentRect} & {@link #scale}
     */
    void applyStartState() {
        scale = startScale;
        // The rect is cloned, so updates to currentRect leave startRect unchanged. If cloning
        // fails, the error is only printed and currentRect keeps its old value.
        try {
            currentRect = (ImageRect) startRect.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Use end state for {@link #currentRect} & {@link #scale}
     */
    void applyEndState() {
        scale = endScale;
        // Same as the start state. If cloning fails, scale already holds endScale but currentRect
        // does not match it.
        try {
            currentRect = (ImageRect) endRect.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }
}
