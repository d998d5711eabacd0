/*
 * Holds the easing curves used to animate the four camera properties: target, zoom, bearing and
 * tilt. Each Evaluator maps an animation fraction to a value between begin and end. For every
 * curve here, fraction 0 gives begin and fraction 1 gives end. The Builder picks a curve per
 * property and produces an immutable CameraAnimator, and the getters hand each curve to whatever
 * drives the animation.
 */
package com.skt.tmap.vsm.camera;

public final class CameraAnimator {

    public interface Evaluator {
        /**
         * fraction is not clamped. Values outside [0,1] extrapolate past begin or end.
         */
        double evaluate(double fraction, double begin, double end);
    }

    public static final Evaluator Linear = new Evaluator() {
        @Override
        public double evaluate(double fraction, double begin, double end) {
            return begin + fraction * (end - begin);
        }
    };

    public static final Evaluator EaseInCubic = new Evaluator() {
        @Override
        public double evaluate(double fraction, double begin, double end) {
            // Starts slowly. At fraction 0.5 only 12.5% of the distance is covered.
            return begin + (fraction * fraction * fraction) * (end - begin);
        }
    };

    public static final Evaluator EaseOutCubic = new Evaluator() {
        @Override
        public double evaluate(double fraction, double begin, double end) {
            // Mirrors EaseInCubic. At fraction 0.5, fraction1 is 0.5, so the result covers 1-0.125
            // = 87.5% of the distance.
            double fraction1 = 1.0 - fraction;
            return begin + (1- fraction1 * fraction1 * fraction1) * (end - begin);
        }
    };

    public static final Evaluator EaseInOutCubic = new Evaluator() {
        @Override
        public double evaluate(double fraction, double begin, double end) {
            // Cubic ease-in for the first half, then a mirrored ease-out. The two halves meet at
            // 0.5. For example, at fraction 0.75, -2*0.75+2 is 0.5, so p is 1-0.125/2 = 0.9375.
            double p = fraction < 0.5 ? 4 * fraction * fraction * fraction : 1 - Math.pow(-2 * fraction + 2, 3) / 2;
            return begin + p * (end - begin);
        }
    };

    public static final Evaluator EaseInQuad = new Evaluator() {
        @Override
        public double evaluate(double fraction, double begin, double end) {
            return begin + (fraction * fraction) * (end - begin);
        }
    };

    public static final Evaluator EaseOutQuad = new Evaluator() {
        @Override
        public double evaluate(double fraction, double begin, double end) {
            double fraction1 = 1.0 - fraction;
            // At fraction 0.5, fraction1 squared is 0.25, so 75% of the distance is covered.
            return begin + (1 - fraction1 * fraction1) * (end - begin);
        }
    };

    public static final Evaluator EaseInOutQuad = new Evaluator() {
        @Override
        public double evaluate(double fraction, double begin, double end) {
            // At fraction 0.25, p is 2*0.0625 = 0.125. At 0.75, p is 1-0.25/2 = 0.875.
            double p = fraction < 0.5 ? 2 * fraction * fraction : 1 - Math.pow(-2 * fraction + 2, 2) / 2;
            return begin + p * (end - begin);
        }
    };

    public static final class Builder {

        /**
         * Every property defaults to Linear, so a property that is never set still has a curve.
         */
        public Builder() {
            this.targetEvaluator = Linear;
            this.zoomEvaluator = Linear;
            this.bearingEvaluator = Linear;
            this.tiltEvaluator = Linear;
        }

        /**
         * Setters return this so that calls can be chained before build. Passing null stores null.
         */
        public Builder target(Evaluator evaluator) {
            this.targetEvaluator = evaluator;
            return this;
        }

        public Builder zoom(Evaluator evaluator) {
            this.zoomEvaluator = evaluator;
            return this;
        }

        public Builder bearing(Evaluator evaluator) {
            this.bearingEvaluator = evaluator;
            return this;
        }

        public Builder tilt(Evaluator evaluator) {
            this.tiltEvaluator = evaluator;
            return this;
        }

        public CameraAnimator build() {
            return new CameraAnimator(this.targetEvaluator,
                    this.zoomEvaluator,
                    this.bearingEvaluator,
                    this.tiltEvaluator);
        }

        private Evaluator targetEvaluator;
        private Evaluator zoomEvaluator;
        private Evaluator bearingEvaluator;
        private Evaluator tiltEvaluator;
    }

    /**
     * Takes the four curves as given, with no defaulting. Use the Builder to get Linear for any
     * curve not chosen.
     */
    public CameraAnimator(Evaluator targetEvaluator,
                          Evaluator zoomEvaluator,
                          Evaluator bearingEvaluator,
                          Evaluator tiltEvaluator) {
        this.targetEvaluator = targetEvaluator;
        this.zoomEvaluator = zoomEvaluator;
        this.bearingEvaluator = bearingEvaluator;
        this.tiltEvaluator = tiltEvaluator;
    }

    public Evaluator getTargetEvaluator() {
        return targetEvaluator;
    }

    public Evaluator getZoomEvaluator() {
        return zoomEvaluator;
    }

    public Evaluator getBearingEvaluator() {
        return bearingEvaluator;
    }

    public Evaluator getTiltEvaluator() {
        return tiltEvaluator;
    }

    private final Evaluator targetEvaluator;
    private final Evaluator zoomEvaluator;
    private final Evaluator bearingEvaluator;
    private final Evaluator tiltEvaluator;
}
