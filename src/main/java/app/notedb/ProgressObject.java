/*
 * Holds a position with primary and secondary progress values, a last-update number and a status,
 * and compares by value. equals and hashCode use all five fields, so two objects with the same
 * field values are equal and hash alike.
 */
package app.notedb;

import java.util.Objects;

import org.dranerix.quranmemoriser.data.model.MemorisationStatus;

public final class ProgressObject {
	public int position;
	public int primaryProgress;
	public int secondaryProgress;
	public long lastUpdate;
	public MemorisationStatus lastUpdatedStatus;

	@Override
	public final boolean equals(Object o)
	{
		if (this == o) {
			return true;
		}

		if(!(o instanceof ProgressObject))
			return  false;
		ProgressObject that = (ProgressObject) o;

		if (position != that.position) return false;
		if (primaryProgress != that.primaryProgress) return false;
		if (secondaryProgress != that.secondaryProgress) return false;
		if (lastUpdate != that.lastUpdate) return false;
		if (!Objects.equals(lastUpdatedStatus, that.lastUpdatedStatus)) return false;

		return true;
	}

	@Override
	public final int hashCode()
	{
		// Each field folds in as result times 31 plus its hash; a null status adds 0, matching the
		// null-safe Objects.equals used in equals.
		int result = Integer.hashCode(position);
		result = 31 * result + Integer.hashCode(primaryProgress);
		result = 31 * result + Integer.hashCode(secondaryProgress);
		result = 31 * result + Long.hashCode(lastUpdate);
		result = 31 * result + (lastUpdatedStatus != null ? lastUpdatedStatus.hashCode() : 0);
		return result;
	}

	@Override
	public final String toString()
	{
		return "ProgressObject(position=" + position + ", primaryProgress=" + primaryProgress + ", secondaryProgress=" + secondaryProgress + ", lastUpdate=" + lastUpdate + ", lastUpdatedStatus=" + lastUpdatedStatus + ")";
	}
}
