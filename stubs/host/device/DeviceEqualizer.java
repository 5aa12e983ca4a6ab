/*
 * Stand-in for a device's equalizer effect: Robolectric's own has no presets and a 0..0 band level
 * range. This one answers a preset list, a -1500..1500 millibel range and flat bands, and keeps the band
 * levels and current preset that are set, as Robolectric does.
 */
package device;

import android.media.audiofx.AudioEffect;
import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowEqualizer {

	public static final String[] PRESETS = { "Normal", "Classical", "Dance", "Folk", "Rock" };

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer key = parameter.duplicate().order(ByteOrder.nativeOrder());
		switch (key.getInt(0)) {
		case Equalizer.PARAM_GET_NUM_OF_PRESETS:
			return value(AudioEffect.shortToByteArray((short) PRESETS.length));
		case Equalizer.PARAM_GET_PRESET_NAME:
			return value((PRESETS[key.getInt(4)] + "\0").getBytes());
		case Equalizer.PARAM_BAND_LEVEL:
			return value(AudioEffect.shortToByteArray((short) 0));
		case Equalizer.PARAM_LEVEL_RANGE:
			return value(AudioEffect.concatArrays(AudioEffect.shortToByteArray((short) -1500),
					AudioEffect.shortToByteArray((short) 1500)));
		default:
			return super.getDefaultParameter(parameter);
		}
	}

	private static Optional<ByteBuffer> value(byte[] bytes) {
		return Optional.of(ByteBuffer.wrap(bytes));
	}
}
