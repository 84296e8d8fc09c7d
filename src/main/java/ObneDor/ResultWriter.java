/*
 * Listener interface whose overloaded write, append, insert and remove methods receive records
 * identified by object id and type, by project, assignment and task identifiers, or by a named
 * value with sort and filter-related strings. Several overloads also take a boolean array named
 * caps. The parameterless write and append carry no data, so whatever they act on is held by the
 * implementation.
 */
package ObneDor;

public interface ResultWriter extends Listener {

    void write(String projectId, int typeId, String rowType);

    void write(int object_id, String object_type);
    void append(int object_id, String object_type);
    void write();

    void insert(int object_id, String object_type);
    void remove(int object_id, String object_type);

    
	void write(String name, String value, String unit,
			   String unitOperator, int sortIndex, String skip,
			   String contains, String projectCustomFilter, String hasUserName,
			   String dismissedForTimesheet);

    void write(String projectId, String assignmentId, String taskId, int typeId, String rowType);
    void write(String assignmentId, String taskId, boolean[] caps);
    void write(String projectId, String assignmentId, String taskId, String hasUserName, boolean[] caps);

    void append();

    void write(int assignmentId);

    void write(int outLineLevel, String uniqueId, String collectionId, String startDate, String finishDate,
        String displayIds[], String streamType, long detailsLicenseId, boolean[] caps);

    void write(int taskID, String taskIDValue, String projectName, long detailsLicenseId, int vbools, byte[] hierarchy, boolean[] caps);

    void write(int type_enum, String criterionStreamType, String connection_id, boolean g);

}
