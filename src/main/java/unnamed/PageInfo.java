/*
 * Wraps a JSON object and copies its message field when present. Status, title and code keep their
 * defaults.
 */
package unnamed;

public final class PageInfo {
	public JsonObject json;
	public String status="", title="", message="";
	public int code = -1;

	public PageInfo(JsonObject json){

		try {
			this.json = json;
			if(json.has("message")) {
				message = json.getString("message");
			}
		}
		catch (JsonException ex){
			System.out.println("ERROR parsing JSON Object");
			ex.printStackTrace();
		}
	}
}
