/*
 * Value object for a calendar's id and display name as read from the provider. equals and hashCode
 * compare both fields, null-aware, so the picker can find the current selection with List.indexOf.
 */
package com.norvelia.networkswitcherlibrary.rules.calendar;

final class CalendarInfo {
	private String id;

	private String displayName;

	@Override
	public final boolean equals(Object obj) {
		boolean internalEquals = false;
		if (this == obj) {
			internalEquals = true;
		} else if (obj == null) {
			internalEquals = false;
		} else if (getClass() != obj.getClass()) {
			// Exact class match, so only another CalendarInfo can be equal.
			internalEquals = false;
		} else {
			CalendarInfo other = (CalendarInfo) obj;
			if (this.displayName == null) {
				if (other.displayName != null) {
					return false;
				}
			} else if (!this.displayName.equals(other.displayName)) {
				return false;
			}
			if (this.id == null) {
				if (other.id != null) {
					return false;
				}
			} else if (!this.id.equals(other.id)) {
				return false;
			}
			internalEquals = true;
		}

		return internalEquals;
	}

	protected final String getId() {
		return this.id;
	}

	protected final String getDisplayName() {
		return this.displayName;
	}

	@Override
	public final int hashCode() {
		// Combines both fields in the usual 31-based way; if both are null, this gives 31 and then
		// 31 * 31 = 961.
		int result = 31 + (this.displayName == null ? 0 : this.displayName.hashCode());
		result = 31 * result + (this.id == null ? 0 : this.id.hashCode());
		
		return result;
	}

	@Override
	public final String toString() {
		return new StringBuilder(this.id).append(" (")
				.append(this.displayName).append(")").toString();
	}

	protected CalendarInfo(String id, String displayName) {
		this.id = id;
		this.displayName = displayName;
	}
}
