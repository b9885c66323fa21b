/*
 * Models a mall store and moves it between screens as an Android Bundle. asBundle writes each
 * field under its own name and flattens the optional category into category_id and category_name.
 * fromBundle reads the same keys back, so the two methods must change together.
 */
package za.co.calvenia.baywest.data;

import android.os.Bundle;

public class Store {

	public int id;
	/**
	 * Defaults to 1 for new instances, but fromBundle overwrites it and gives 0 when the key is
	 * absent.
	 */
	public int mallId = 1;
	public String name;
	public String logo;
	public String short_description;
	public Category category;
	public String picture;
	public String phone;
	public String location;
	public String map_location_id;
	public String website;
	public String email;
	
	
	
	//Bundle extras
	public static Bundle asBundle(Store s){
		Bundle b = new Bundle();
		b.putInt("id",s.id);
		b.putInt("mallId",s.mallId);
		b.putString("name",s.name);
		b.putString("logo",s.logo);
		b.putString("short_description",s.short_description);
		b.putString("picture",s.picture);
		b.putString("phone",s.phone);
		b.putString("location",s.location);
		b.putString("map_location_id",s.map_location_id);
		b.putString("website",s.website);
		b.putString("email",s.email);
		if (s.category != null) {
			b.putInt("category_id",s.category.id);
			b.putString("category_name",s.category.name);
		}
		return b;
	}
	
	public static Store fromBundle(Bundle b){
		Store s = new Store();
		s.id = b.getInt("id");
		
		s.mallId = b.getInt("mallId");
		s.name = b.getString("name");
		s.logo = b.getString("logo");
		s.short_description=  b.getString("short_description");
		s.picture =  b.getString("picture");
		s.phone =  b.getString("phone");
		s.location =  b.getString("location");
		s.map_location_id = b.getString("map_location_id");
		s.website = b.getString("website");
		s.email =  b.getString("email");
		// A Category is always created here, even when asBundle skipped it because category was
		// null. In that case it has id 0 and a null name.
		s.category  = new Category();
		s.category.id = b.getInt("category_id");
		s.category.name=  b.getString("category_name");

		
		return s;
	}
	
	public boolean equals(Object object) {
		// Equality rests on id alone, so two stores with the same id but different names count as
		// equal.
		return (object instanceof Store) && ((Store)object).id==id ? true : false; 
	}

	public String getCategoryName() {
		String catname = "";
		if(category!=null && category.name!=null){
			catname = category.name;
		}
		return catname;
	}

	@Override
	public String toString() {
		return "Store: " + name;
	}
	
	
}
