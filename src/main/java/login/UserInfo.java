package login;

/**
 * The user who entered the program; RegistryView names the trial user 游客.
 */
public class UserInfo {
	private String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
