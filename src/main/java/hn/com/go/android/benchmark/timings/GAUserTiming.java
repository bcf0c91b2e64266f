package hn.com.go.android.benchmark.timings;

/**
 * Times one interval with System.nanoTime: start, stop, then read ms. Boxed Longs let null mean
 * "not recorded".
 */
public class GAUserTiming {
    public final String EVENT_NAME;
    public final String EVENT_CATEGORY;
    private Long startNanoTime;
    private Long endNanoTime;
    /**
     * Set by setStopTime and never cleared, not even by resetTimings.
     */
    private boolean alreadyMeasured;

    // Constructor
    public GAUserTiming(String eventName, String eventCategory) {
        this.alreadyMeasured = false;
        EVENT_NAME = eventName;
        EVENT_CATEGORY = eventCategory;

        resetTimings();
    }

    public void resetTimings() {
        this.endNanoTime = null;
        this.startNanoTime = null;
    }

    /**
     * Establece el tiempo inicial
     *
     * @return Tiempo inicial
     */
    public Long setStartTime() {
        // Capturar tiempo de inicio
        this.startNanoTime = System.nanoTime();
        // Establecer como null el tiempo final
        this.endNanoTime = null;
        // Restarting clears any previous end time, so elapsed time needs a new stop.
        return startNanoTime;
    }

    /**
     * Registra el tiempo final
     *
     * @return Tiempo final
     * @throws TimingException Error si el GAUserTiming no ha sido inicializado previamente
     */
    public Long setStopTime() throws TimingException {
        // Stopping without a start throws. A second stop just moves the end time.
        if (this.startNanoTime == null) {
            throw new TimingException("Timer hasn't been started previously before stopping it.");
        }
        // Capturar la nano hora actual
        this.endNanoTime = System.nanoTime();
        // Establecer como ya medido
        this.alreadyMeasured = true;
        return this.endNanoTime;
    }

    /**
     * Obtener la diferencia de tiempo en milisegundos.
     *
     * @return La diferencia de tiempo en ms
     * @throws TimingException cuando el tiempo inicial o final no ha sido registrado
     */
    public long getElapsedTimeinMilliseconds() throws TimingException {
        long elapsedTimeInMs = 0;
        try {
            // Float division then rounding: 2,500,000 ns gives 2.5, which rounds to 3 ms. A null
            // start or end throws NullPointerException on unboxing, rethrown as TimingException.
            elapsedTimeInMs = Math.round((this.endNanoTime - this.startNanoTime)/1000000.f);
        } catch (NullPointerException e) {
            throw new TimingException(e.getMessage());
        }

        return elapsedTimeInMs;
    }

    public String getEventName() {
        return EVENT_NAME;
    }

    public String getEventCategory() {
        return EVENT_CATEGORY;
    }

    public boolean isAlreadyMeasured() {
        return this.alreadyMeasured;
    }

    public Long getStartTime() {
        return this.startNanoTime;
    }

    public Long getEndTime() {
        return this.endNanoTime;
    }
}
