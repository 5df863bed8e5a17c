// Stand-in for Prebid Mobile (org.prebid.mobile): only what the program calls.
package org.prebid.mobile;

import java.util.List;

/** The imp.video fields of the auction request; getters are there for Kotlin's property syntax. */
public class VideoParameters {
    /**
     * This stub has no getter for mimes, unlike Prebid Mobile's class, which has getMimes.
     */
    final List<String> mimes;
    private List<Signals.Api> api;
    private List<Signals.Protocols> protocols;
    private List<Signals.PlaybackMethod> playbackMethod;
    private Signals.Placement placement;
    private Signals.StartDelay startDelay;
    private Integer minBitrate;
    private Integer maxBitrate;
    private Integer minDuration;
    private Integer maxDuration;

    public VideoParameters(List<String> mimes) {
        this.mimes = mimes;
    }

    public List<Signals.Api> getApi() {
        return api;
    }

    public void setApi(List<Signals.Api> api) {
        this.api = api;
    }

    public List<Signals.Protocols> getProtocols() {
        return protocols;
    }

    public void setProtocols(List<Signals.Protocols> protocols) {
        this.protocols = protocols;
    }

    public List<Signals.PlaybackMethod> getPlaybackMethod() {
        return playbackMethod;
    }

    public void setPlaybackMethod(List<Signals.PlaybackMethod> playbackMethod) {
        this.playbackMethod = playbackMethod;
    }

    public Signals.Placement getPlacement() {
        return placement;
    }

    public void setPlacement(Signals.Placement placement) {
        this.placement = placement;
    }

    public Signals.StartDelay getStartDelay() {
        return startDelay;
    }

    public void setStartDelay(Signals.StartDelay startDelay) {
        this.startDelay = startDelay;
    }

    public Integer getMinBitrate() {
        return minBitrate;
    }

    public void setMinBitrate(Integer minBitrate) {
        this.minBitrate = minBitrate;
    }

    public Integer getMaxBitrate() {
        return maxBitrate;
    }

    public void setMaxBitrate(Integer maxBitrate) {
        this.maxBitrate = maxBitrate;
    }

    public Integer getMinDuration() {
        return minDuration;
    }

    public void setMinDuration(Integer minDuration) {
        this.minDuration = minDuration;
    }

    public Integer getMaxDuration() {
        return maxDuration;
    }

    public void setMaxDuration(Integer maxDuration) {
        this.maxDuration = maxDuration;
    }
}
