package camera;

import controls.AudioType;
import controls.Engine;
import controls.Facing;
import controls.FilterType;
import controls.GestureType;
import controls.Grid;
import controls.HdrType;
import controls.Location;
import controls.Option;
import controls.Preview;
import controls.SessionType;
import controls.VideoCodec;
import controls.WhiteBalance;

import com.otaliastudios.cameraview.size.AspectRatio;
import com.otaliastudios.cameraview.size.Size;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A collection of properties that can be configured or supported on a device.
 */
public abstract class CameraOptions {

    /**
     * Whether this device supports focusing
     *
     * @return true if focusing is supported
     */
    public final boolean isFocusSupported() {
        return supportsFocus;
    }

    /**
     * Whether this device supports adjusting exposure correction.
     * @return true if exposure correction is supported.
     */
    public final boolean isExposureSupported() {
        return supportsExposure;
    }

    /**
     * Whether this device supports zooming.
     *
     * @return true if zooming is supported
     */
    public final boolean isZoomSupported() {
        return supportsZoom;
    }

    /**
     * The minimum supported zoom value.
     *
     * @return minimum value
     */
    public final float getMinZoom() {
        return minZoom;
    }

    /**
     * The maximum supported zoom value.
     *
     * @return maximum value
     */
    public final float getMaxZoom() {
        return maxZoom;
    }

    /**
     * The minimum supported exposure value.
     *
     * @return minimum value
     */
    public final float getMinExposure() {
        return minExposure;
    }

    /**
     * The maximum supported exposure value.
     *
     * @return maximum value
     */
    public final float getMaxExposure() {
        return maxExposure;
    }

    /**
     * Returns the supported values for the given property, as a collection.
     * Unknown classes give an empty list.
     *
     * @param propertyClass the class to be checked
     * @param <T> the class
     * @return a Collection
     */
    @SuppressWarnings("unchecked")
    public final <T extends Option> Collection<T> getSupportedValues(Class<T> propertyClass) {
        // VideoCodec, Engine, Facing, Grid, WhiteBalance, Location and Preview report every enum
        // value, whatever the device can do. Gestures, filters, session, audio and HDR types
        // report only what the subclass added.
        if (propertyClass.equals(VideoCodec.class)) {
            return Arrays.asList((T[])VideoCodec.values());
        } else if (propertyClass.equals(GestureType.class)) {
            return (Collection<T>) getGestures();
        } else if (propertyClass.equals(Engine.class)) {
            return Arrays.asList((T[])Engine.values());
        } else if (propertyClass.equals(FilterType.class)) {
            return (Collection<T>) getFilters();
        } else if (propertyClass.equals(Facing.class)) {
            return Arrays.asList((T[])Facing.values());
        } else if (propertyClass.equals(Grid.class)) {
            return Arrays.asList((T[])Grid.values());
        } else if (propertyClass.equals(SessionType.class)) {
            return (Collection<T>) getSessionTypes();
        } else if (propertyClass.equals(WhiteBalance.class)) {
            return Arrays.asList((T[])WhiteBalance.values());
        } else if (propertyClass.equals(Location.class)) {
            return Arrays.asList((T[])Location.values());
        } else if (propertyClass.equals(AudioType.class)) {
            return (Collection<T>) getAudioTypes();
        } else if (propertyClass.equals(Preview.class)) {
            return Arrays.asList((T[])Preview.values());
        } else if (propertyClass.equals(HdrType.class)) {
            return (Collection<T>) getHdrTypes();
        }
        // Classes with no branch give an empty list, so supports() is false for them.
        return Collections.emptyList();
    }

    /**
     * Returns the supported filters.
     *
     * @return supported filters
     */
    public final Collection<FilterType> getFilters() {
        return Collections.unmodifiableSet(filterTypes);
    }

    /**
     * Returns the supported possible gestures.
     *
     * @return supported gestures
     */
    public final Collection<GestureType> getGestures() {
        return Collections.unmodifiableSet(gestureTypes);
    }

    /**
     * Returns the supported audio types.
     *
     * @return supported audio types
     */
    public final Collection<AudioType> getAudioTypes() {
        return Collections.unmodifiableSet(audioTypes);
    }

    /**
     * Returns the supported Hdr types.
     *
     * @return supported Hdr types
     */
    public final Collection<HdrType> getHdrTypes() {
        return Collections.unmodifiableSet(hdrTypes);
    }

    /**
     * Returns the supported sizes.
     *
     * @return supported sizes
     */
    public final Collection<Size> getSupportedSizes() {
        return Collections.unmodifiableSet(supportedSizes);
    }

    /**
     * Returns the supported video sizes.
     *
     * @return video sizes
     */
    public final Collection<Size> getVideoSizes() {
        return Collections.unmodifiableSet(videoSizes);
    }

    /**
     * Returns the supported types for the sessions.
     *
     * @return supported sessions
     */
    public final Collection<SessionType> getSessionTypes() {
        return Collections.unmodifiableSet(sessionTypes);
    }

    /**
     * The lookup uses the runtime class of the value passed in, which must match one of the
     * classes checked above.
     */
    public final boolean supports(Option capability) {
        //noinspection unchecked
        return getSupportedValues(capability.getClass()).contains(capability);
    }

    /**
     * The capacities are only sizing hints; the sets grow as needed.
     */
    protected Set<SessionType> sessionTypes = new HashSet<>(5);
    protected Set<FilterType> filterTypes = new HashSet<>(2);
    protected Set<GestureType> gestureTypes = new HashSet<>(4);
    protected Set<AudioType> audioTypes = new HashSet<>(2);
    protected Set<Size> supportedSizes = new HashSet<>(15);
    protected Set<Size> videoSizes = new HashSet<>(5);
    protected Set<AspectRatio> pictureEffects = new HashSet<>(4);
    protected Set<AspectRatio> flashTypes = new HashSet<>(3);
    protected Set<HdrType> hdrTypes = new HashSet<>(2);
    protected Set<Integer> pictureFormats = new HashSet<>(2);

    /**
     * The flags default to false and the ranges to 0 until a subclass sets them.
     */
    protected boolean supportsFocus;
    protected boolean supportsExposure;
    protected boolean supportsZoom;
    protected float minExposure;
    protected float maxExposure;
    protected float minZoom;
    protected float maxZoom;

    protected CameraOptions() {}
}
